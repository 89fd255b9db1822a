package app.analytics

/** Receives the events of an [AnalyticsCollector]. */
fun interface AnalyticsListener {
    fun onEvent(time: EventTime, eventId: Int, event: Any?)
}
