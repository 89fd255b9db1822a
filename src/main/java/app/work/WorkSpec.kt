package app.work

/** The spec of one piece of work, in its generation. */
class WorkSpec(val id: String, val generation: Int)
