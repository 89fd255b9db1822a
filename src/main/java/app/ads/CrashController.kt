package app.ads

/** Keeps the open crash-report sessions, the crash handler, and the reporter that persists events. */
class CrashController(val sessionReporter: SessionReporter) {
    var crashHandler: CrashHandler? = null
    val openSessions = ArrayList<String>()

    /** The session opened last, or null if none is open. */
    fun currentSessionId() = openSessions.lastOrNull()
}
