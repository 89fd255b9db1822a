package dispatch;

import android.util.Pair;
import app.shared.CompositeHelper;
import playback.SourceList;
import source.PeriodId;

/** Delivers an event with an int payload to the analytics listener (kind 2, upstream discarded, the only one posted). */
public final class IndexedEventTask implements Runnable {
   private final CompositeHelper target;
   private final Pair pair;
   private final int index;

   public IndexedEventTask(CompositeHelper target, Pair pair, int index, int kind) {
      this.target = target;
      this.pair = pair;
      this.index = index;
   }

   @Override
   public void run() {
      ((SourceList)this.target.second).analytics.onUpstreamDiscarded((Integer)this.pair.first, (PeriodId)this.pair.second, this.index);
   }
}
