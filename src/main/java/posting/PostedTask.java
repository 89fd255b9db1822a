package posting;

import app.shared.CompositeHelper;
import media.PlaybackUpdate;
import playback.PlaybackListener;

/** Hands a playback update to the helper's listener (kind 16, the only one posted). */
public final class PostedTask implements Runnable {
   private final CompositeHelper target;
   private final Object arg;

   public PostedTask(int kind, CompositeHelper target, Object arg) {
      this.target = target;
      this.arg = arg;
   }

   @Override
   public void run() {
      ((PlaybackListener)this.target.second).onPlaybackUpdate((PlaybackUpdate)this.arg);
   }
}
