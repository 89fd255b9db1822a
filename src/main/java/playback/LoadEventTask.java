/*
 * Holds one load's details and a kind, and in run calls the listener method that matches the kind.
 * The helper's second is read as a SourceList only when run executes.
 */
package playback;

import android.util.Pair;
import app.shared.CompositeHelper;
import source.LoadInfo;
import source.MediaData;
import source.PeriodId;
import source.SourceEventListener;

/** Delivers a load event to the analytics listener: kind 0 started, 1 retried, 2 completed. */
public final class LoadEventTask implements Runnable {
   private final CompositeHelper target;
   private final Pair pair;
   private final LoadInfo loadInfo;
   private final MediaData mediaData;
   private final int kind;

   public LoadEventTask(CompositeHelper target, Pair pair, LoadInfo loadInfo, MediaData mediaData, int kind) {
      this.target = target;
      this.pair = pair;
      this.loadInfo = loadInfo;
      this.mediaData = mediaData;
      this.kind = kind;
   }

   @Override
   public void run() {
      SourceEventListener listener = ((SourceList)this.target.second).analytics;
      // Unboxing throws NullPointerException if the pair's first is null.
      int window = (Integer)this.pair.first;
      PeriodId id = (PeriodId)this.pair.second;
      // Any kind other than 0 or 1 falls through to completed, so kind 2 and also kind 5 both call
      // onLoadCompleted.
      if (this.kind == 0) {
         listener.onLoadStarted(window, id, this.loadInfo, this.mediaData);
      } else if (this.kind == 1) {
         listener.onLoadRetried(window, id, this.loadInfo, this.mediaData);
      } else {
         listener.onLoadCompleted(window, id, this.loadInfo, this.mediaData);
      }
   }
}
