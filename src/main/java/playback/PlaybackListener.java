package playback;

import media.PlaybackUpdate;

/** Receives playback updates on the thread they are posted to. */
public interface PlaybackListener {
   void onPlaybackUpdate(PlaybackUpdate update);
}
