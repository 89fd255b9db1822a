package app.streaming

/** Applies the responses that arrive on a connection. */
class ResponseHandler(val owner: SessionConnection)
