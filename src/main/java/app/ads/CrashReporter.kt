package app.ads

/** Records non-fatal errors for crash reports through its [controller]. */
class CrashReporter(val controller: CrashController)
