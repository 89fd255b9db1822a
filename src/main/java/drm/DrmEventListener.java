/*
 * Each event names its target by a window index and a PeriodId; PeriodEventTask and
 * IndexedEventTask call these methods on the analytics collector.
 */
package drm;

import source.PeriodId;

/** Receives the DRM session events of a media source. */
public interface DrmEventListener {
   void onDrmKeysLoaded(int windowIndex, PeriodId periodId);

   void onDrmKeysRemoved(int windowIndex, PeriodId periodId);

   void onDrmKeysRestored(int windowIndex, PeriodId periodId);

   void onMediaPeriodCreated(int windowIndex, PeriodId periodId);

   void onUpstreamDiscarded(int windowIndex, PeriodId periodId, int index);

   void onLoadError(int windowIndex, PeriodId periodId, Exception error);
}
