package app.metrics

/** Whether the app was in the foreground or the background when a metric was taken. */
enum class ProcessState { FOREGROUND, BACKGROUND }
