// Stand-in for the Flutter engine's messaging (io.flutter.plugin.common): the host program, not
// rebuilt here. It carries messages as bytes between the app and the Dart side.
package io.flutter.plugin.common

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.nio.ByteBuffer

interface BinaryMessenger {
    fun send(channel: String, message: ByteBuffer?, callback: BinaryReply?)

    fun setMessageHandler(channel: String, handler: BinaryMessageHandler?)

    fun interface BinaryReply {
        fun reply(reply: ByteBuffer?)
    }

    fun interface BinaryMessageHandler {
        fun onMessage(message: ByteBuffer?, reply: BinaryReply)
    }
}

interface MessageCodec<T> {
    fun encodeMessage(message: T): ByteBuffer?

    fun decodeMessage(message: ByteBuffer?): T
}

/** Encodes null, booleans, ints, longs, doubles, strings, lists and maps. */
class StandardMessageCodec private constructor() : MessageCodec<Any?> {
    override fun encodeMessage(message: Any?): ByteBuffer? {
        if (message == null) return null
        val bytes = ByteArrayOutputStream()
        write(DataOutputStream(bytes), message)
        return ByteBuffer.wrap(bytes.toByteArray())
    }

    override fun decodeMessage(message: ByteBuffer?): Any? {
        if (message == null) return null
        val bytes = ByteArray(message.remaining())
        message.get(bytes)
        return read(DataInputStream(ByteArrayInputStream(bytes)))
    }

    /**
     * Unlike Flutter's codec, this writes big-endian 4-byte sizes, modified-UTF-8 strings and
     * unaligned doubles, so its bytes differ from Flutter's; floats and byte or typed arrays,
     * which Flutter encodes, throw here.
     */
    private fun write(out: DataOutputStream, value: Any?) {
        when (value) {
            null -> out.writeByte(0)
            is Boolean -> out.writeByte(if (value) 1 else 2)
            is Int -> out.apply { writeByte(3) }.writeInt(value)
            is Long -> out.apply { writeByte(4) }.writeLong(value)
            is Double -> out.apply { writeByte(6) }.writeDouble(value)
            is String -> out.apply { writeByte(7) }.writeUTF(value)
            is List<*> -> {
                out.writeByte(12)
                out.writeInt(value.size)
                value.forEach { write(out, it) }
            }
            is Map<*, *> -> {
                out.writeByte(13)
                out.writeInt(value.size)
                value.forEach { (k, v) -> write(out, k); write(out, v) }
            }
            else -> throw IllegalArgumentException("Unsupported value: $value")
        }
    }

    /**
     * Bytes left after the value are ignored; Flutter's codec throws for them.
     */
    private fun read(input: DataInputStream): Any? = when (val type = input.readByte().toInt()) {
        0 -> null
        1 -> true
        2 -> false
        3 -> input.readInt()
        4 -> input.readLong()
        6 -> input.readDouble()
        7 -> input.readUTF()
        12 -> ArrayList<Any?>().apply { repeat(input.readInt()) { add(read(input)) } }
        13 -> HashMap<Any?, Any?>().apply { repeat(input.readInt()) { put(read(input), read(input)) } }
        else -> throw IllegalArgumentException("Message corrupted: type $type")
    }

    companion object {
        @JvmField
        val INSTANCE = StandardMessageCodec()
    }
}
