package app.analytics

import source.PeriodId

/** The window and period an analytics event happened at. */
class EventTime(val windowIndex: Int, val periodId: PeriodId?)
