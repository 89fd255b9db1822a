package app.drm

import source.PeriodId

/** Dispatches DRM session events for one window and period. */
class SessionEventDispatcher(val windowIndex: Int, val periodId: PeriodId?)
