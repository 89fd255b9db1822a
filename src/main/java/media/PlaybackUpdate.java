package media;

/** An update of the playback, handed to a PlaybackListener as is. */
public final class PlaybackUpdate {
}
