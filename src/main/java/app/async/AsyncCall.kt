package app.async

/** A network call of an ad SDK; handed on as is. */
class AsyncCall
