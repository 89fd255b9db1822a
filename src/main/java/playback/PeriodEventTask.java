/*
 * Carries a pair holding a window index and a PeriodId, plus a kind. In run it dispatches one
 * period or DRM callback on the analytics collector, used here through its DrmEventListener
 * methods.
 */
package playback;

import android.util.Pair;
import app.shared.CompositeHelper;
import drm.DrmEventListener;
import source.PeriodId;

/** Delivers a period event to the analytics listener: kind 0 period created, 1 keys loaded, 2 removed, 3 restored. */
public final class PeriodEventTask implements Runnable {
   private final CompositeHelper target;
   private final Pair pair;
   private final int kind;

   public PeriodEventTask(CompositeHelper target, Pair pair, int kind) {
      this.target = target;
      this.pair = pair;
      this.kind = kind;
   }

   @Override
   public void run() {
      DrmEventListener listener = ((SourceList)this.target.second).analytics;
      int window = (Integer)this.pair.first;
      PeriodId id = (PeriodId)this.pair.second;
      switch (this.kind) {
      case 0:
         listener.onMediaPeriodCreated(window, id);
         break;
      case 1:
         listener.onDrmKeysLoaded(window, id);
         break;
      case 2:
         listener.onDrmKeysRemoved(window, id);
         break;
      // Kind 3 lands here, and so does any value outside 0 to 2, such as 7, which also reports
      // keys restored.
      default:
         listener.onDrmKeysRestored(window, id);
      }
   }
}
