package app.streaming

/** A client of a streaming session, with the session id the server gave it. */
class SessionClient {
    var sessionId: String? = null
    val connection = SessionConnection(this)
}
