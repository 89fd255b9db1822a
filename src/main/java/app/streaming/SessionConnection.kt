package app.streaming

/** A client's connection: the requests it tracks, and whether their answers are still to be taken in. */
class SessionConnection(val client: SessionClient) {
    val tracker = RequestTracker()
    var pendingUpdate = false

    /** Takes in a pending update: the pending answers become the answered ones. */
    fun refresh() {
        if (!pendingUpdate) return
        pendingUpdate = false
        tracker.requests.answered.putAll(tracker.requests.pending)
        tracker.requests.pending.clear()
    }

    class RequestTracker {
        val requests = Requests()
    }

    /** Answers by request id: those still to be taken in, and those taken in. */
    class Requests {
        val pending = HashMap<Any?, Any?>()
        val answered = HashMap<Any?, Any?>()
    }
}
