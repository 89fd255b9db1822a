// Stand-in for the Flutter engine's platform views (io.flutter.plugin.platform): the host program,
// not rebuilt here. The Dart side asks createView for a view of a registered type.
package io.flutter.plugin.platform

import android.content.Context
import android.view.View
import io.flutter.plugin.common.MessageCodec
import io.flutter.plugin.common.StandardMessageCodec

interface PlatformView {
    fun getView(): View?

    fun dispose()
}

abstract class PlatformViewFactory(val createArgsCodec: MessageCodec<Any?>?) {
    abstract fun create(context: Context, viewId: Int, args: Any?): PlatformView
}

class PlatformViewsController(private val context: Context) {
    private val factories = HashMap<String, PlatformViewFactory>()
    val registry = PlatformViewRegistry()

    inner class PlatformViewRegistry {
        fun registerViewFactory(viewTypeId: String, factory: PlatformViewFactory): Boolean =
            factories.putIfAbsent(viewTypeId, factory) == null
    }

    /** What the Dart side's creation request does: its arguments arrive encoded, as from Dart. */
    fun createView(viewType: String, viewId: Int, args: Any?): PlatformView {
        val factory = factories[viewType] ?: throw IllegalStateException("No view factory for $viewType")
        val encoded = StandardMessageCodec.INSTANCE.encodeMessage(args)
        return factory.create(context, viewId, factory.createArgsCodec?.decodeMessage(encoded))
    }
}
