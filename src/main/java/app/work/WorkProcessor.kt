package app.work

/** Keeps the worker runner of each work spec id, and the listeners told when one has run. */
class WorkProcessor {
    val lock = Any()
    val listeners = ArrayList<ExecutionListener>()
    val workers = HashMap<String, WorkerRunner>()

    fun getWorker(id: String) = workers[id]

    fun removeWorker(id: String) = workers.remove(id)

    companion object {
        const val TAG = "WM-Processor"
    }
}
