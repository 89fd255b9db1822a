package app.ads

import app.events.EventMetadata
import java.io.File

/** Persists the events of each crash-report session, one line each, in a file named by the session under [dir]. */
class SessionReporter(private val dir: File) {
    fun persistEvent(error: Throwable?, thread: Thread, type: String, event: EventMetadata, fatal: Boolean) {
        File(dir, event.sessionId).appendText("$type ${event.timestampSeconds} ${thread.name} fatal=$fatal $error ${event.keys}\n")
    }
}
