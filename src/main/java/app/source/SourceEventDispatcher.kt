package app.source

import source.PeriodId

/** Dispatches media-source events for one window and period. */
class SourceEventDispatcher(val windowIndex: Int, val periodId: PeriodId?)
