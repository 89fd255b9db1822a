/*
 * Keeps the media data and a kind, and in run makes one of two listener calls for the period named
 * by the pair. It fetches the listener from the helper's SourceList at that moment.
 */
package playback;

import android.util.Pair;
import app.shared.CompositeHelper;
import source.MediaData;
import source.PeriodId;
import source.SourceEventListener;

/** Delivers a media-data event to the analytics listener: kind 0 chunk canceled, 1 downstream format changed. */
public final class MediaDataEventTask implements Runnable {
   private final CompositeHelper target;
   private final Pair pair;
   private final MediaData mediaData;
   private final int kind;

   public MediaDataEventTask(CompositeHelper target, Pair pair, MediaData mediaData, int kind) {
      this.target = target;
      this.pair = pair;
      this.mediaData = mediaData;
      this.kind = kind;
   }

   @Override
   public void run() {
      SourceEventListener listener = ((SourceList)this.target.second).analytics;
      // Only kind 0 selects the cancel call; kind 1 and any other value, such as 3, report a
      // format change.
      if (this.kind == 0) {
         listener.onMediaChunkCanceled((Integer)this.pair.first, (PeriodId)this.pair.second, this.mediaData);
      } else {
         listener.onDownstreamFormatChanged((Integer)this.pair.first, (PeriodId)this.pair.second, this.mediaData);
      }
   }
}
