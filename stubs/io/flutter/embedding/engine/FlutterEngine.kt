// Stand-in for the Flutter engine (io.flutter.embedding.engine): the host program, not rebuilt
// here. It holds the message pipe to the Dart side and the platform views.
package io.flutter.embedding.engine

import android.content.Context
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.BinaryMessenger.BinaryMessageHandler
import io.flutter.plugin.common.BinaryMessenger.BinaryReply
import io.flutter.plugin.platform.PlatformViewsController
import java.nio.ByteBuffer

class FlutterEngine(context: Context) {
    val dartExecutor = DartExecutor(HashMap(), HashMap())
    val platformViewsController = PlatformViewsController(context)
}

/** One end of the pipe: what it sends reaches the handlers set on the other end. */
class DartExecutor(
    private val handlers: MutableMap<String, BinaryMessageHandler>,
    private val otherHandlers: MutableMap<String, BinaryMessageHandler>,
) : BinaryMessenger {
    val binaryMessenger: BinaryMessenger get() = this

    /** The Dart side's end of the pipe. */
    val dartSide: BinaryMessenger by lazy { DartExecutor(otherHandlers, handlers) }

    override fun send(channel: String, message: ByteBuffer?, callback: BinaryReply?) {
        val handler = otherHandlers[channel] ?: return callback?.reply(null) ?: Unit
        handler.onMessage(message, callback ?: BinaryReply {})
    }

    override fun setMessageHandler(channel: String, handler: BinaryMessageHandler?) {
        if (handler == null) handlers.remove(channel) else handlers[channel] = handler
    }
}
