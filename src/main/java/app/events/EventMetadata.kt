package app.events

/** What a crash-report event belongs to: its session, its time in seconds and its extra keys. */
class EventMetadata(val sessionId: String, val timestampSeconds: Long, val keys: Map<String, String>?)
