package app.ads

import java.util.concurrent.atomic.AtomicBoolean

/** The crash handler's state: [isHandlingException] is set while it handles an uncaught exception. */
class CrashHandler {
    val isHandlingException = AtomicBoolean()
}
