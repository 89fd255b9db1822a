/*
 * Both directions share one StandardMessageCodec: invokeMethod sends a call and decodes the reply
 * envelope, and setMethodCallHandler decodes incoming calls and encodes the handler's answer.
 */
package channels

import calls.MethodCall
import calls.MethodCallListener
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec
import results.MethodResult

/**
 * A named method channel to the Dart side. A call travels as [method, arguments]; its reply as
 * [result] on success, [code, message, details] on error, and nothing when not implemented.
 */
class MethodChannelWrapper(private val messenger: BinaryMessenger, val name: String) {
    private val codec = StandardMessageCodec.INSTANCE

    fun invokeMethod(method: String, arguments: Any?, callback: MethodResult?) {
        // With a null callback, the reply is received and ignored.
        messenger.send(name, codec.encodeMessage(listOf(method, arguments))) { reply ->
            if (callback != null) {
                // A null reply decodes to null. Its size is then null, which is the
                // not-implemented case.
                val envelope = codec.decodeMessage(reply) as List<*>?
                when (envelope?.size) {
                    null -> callback.notImplemented()
                    // A one-element envelope is a success, and its element is the result.
                    1 -> callback.success(envelope[0])
                    else -> callback.error(envelope[0] as String, envelope[1] as String?, envelope[2])
                }
            }
        }
    }

    fun setMethodCallHandler(handler: MethodCallListener?) {
        // A null handler clears the channel's message handler.
        messenger.setMessageHandler(name, handler?.let {
            BinaryMessenger.BinaryMessageHandler { message, reply ->
                val (method, arguments) = codec.decodeMessage(message) as List<*>
                handler.onMethodCall(MethodCall(method as String?, arguments), object : MethodResult {
                    override fun success(result: Any?) = reply.reply(codec.encodeMessage(listOf(result)))

                    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) =
                        reply.reply(codec.encodeMessage(listOf(errorCode, errorMessage, errorDetails)))

                    // Replying with null is what the caller's side reads as not implemented.
                    override fun notImplemented() = reply.reply(null)
                })
            }
        })
    }
}
