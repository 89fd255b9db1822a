/*
 * Captures one load's details when built and replays them in run as a single onLoadCanceled call.
 * It reads the listener from the helper's SourceList when run executes, not when the task is
 * built.
 */
package playback;

import android.util.Pair;
import app.shared.CompositeHelper;
import java.io.IOException;
import source.LoadInfo;
import source.MediaData;
import source.PeriodId;

/** Delivers a failed or canceled load to the analytics listener (kind 0, the only one posted). */
public final class LoadErrorEventTask implements Runnable {
   private final CompositeHelper target;
   /**
    * First holds the window index as an Integer, which run unboxes, so a null there throws; second
    * holds the PeriodId.
    */
   private final Pair pair;
   private final LoadInfo loadInfo;
   private final MediaData mediaData;
   private final IOException error;
   private final boolean wasCanceled;

   public LoadErrorEventTask(CompositeHelper target, Pair pair, LoadInfo loadInfo, MediaData mediaData, IOException error, boolean wasCanceled, int kind) {
      this.target = target;
      this.pair = pair;
      this.loadInfo = loadInfo;
      this.mediaData = mediaData;
      this.error = error;
      this.wasCanceled = wasCanceled;
   }

   @Override
   public void run() {
      ((SourceList)this.target.second).analytics.onLoadCanceled((Integer)this.pair.first, (PeriodId)this.pair.second, this.loadInfo, this.mediaData, this.error, this.wasCanceled);
   }
}
