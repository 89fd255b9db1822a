package app.work

/** Names one generation of a work spec. */
data class WorkGenerationalId(val workSpecId: String, val generation: Int)
