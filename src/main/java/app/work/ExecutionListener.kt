package app.work

/** Told when a worker has run, and whether its work must be rescheduled. */
interface ExecutionListener {
    fun onExecuted(id: WorkGenerationalId, needsReschedule: Boolean)
}
