/*
 * Callback contract through which a media source reports each load's start, completion, retry and
 * cancellation, plus downstream format changes and canceled media chunks, with every call keyed by
 * window index and period id.
 */
package source;

import java.io.IOException;

/** Receives the load and format events of a media source. */
public interface SourceEventListener {
   void onLoadStarted(int windowIndex, PeriodId periodId, LoadInfo loadInfo, MediaData mediaData);

   void onLoadCompleted(int windowIndex, PeriodId periodId, LoadInfo loadInfo, MediaData mediaData);

   void onLoadRetried(int windowIndex, PeriodId periodId, LoadInfo loadInfo, MediaData mediaData);

   void onLoadCanceled(int windowIndex, PeriodId periodId, LoadInfo loadInfo, MediaData mediaData, IOException error, boolean wasCanceled);

   void onDownstreamFormatChanged(int windowIndex, PeriodId periodId, MediaData mediaData);

   void onMediaChunkCanceled(int windowIndex, PeriodId periodId, MediaData mediaData);
}
