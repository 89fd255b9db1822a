package app.streaming

/** A server's response to one request. */
class ResponseMessage(private val requestId: Any?, private val payload: Any?) {
    fun requestId() = requestId

    fun payload() = payload
}
