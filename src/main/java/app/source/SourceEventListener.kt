package app.source

import source.PeriodId

/** Receives the load data of a media source's downstream format changes. */
interface SourceEventListener {
    fun onLoadData(windowIndex: Int, periodId: PeriodId?, data: LoadData?)
}
