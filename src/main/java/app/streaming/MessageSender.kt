package app.streaming

import java.io.OutputStream

/** Writes framed messages to a connection's output. */
class MessageSender(val output: OutputStream)
