package app.drm

import source.PeriodId

/** Receives DRM session errors. */
interface SessionEventListener {
    fun onError(windowIndex: Int, periodId: PeriodId?, error: Exception?)
}
