/*
 * Creates Flutter ad platform views: kind 0 yields a NativeAdViewWrapper and any other kind yields
 * a LargeNativeAdViewWrapper.
 */
package ads

import android.content.Context

import io.flutter.plugin.common.StandardMessageCodec

import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

import channels.MethodChannelWrapper

class ViewFactory(
    private val messenger: MethodChannelWrapper,
    private val kind: Int,
) : PlatformViewFactory(StandardMessageCodec.INSTANCE) {
    override fun create(context: Context, viewId: Int, args: Any?): PlatformView {
        // Creation arguments that are not a map are passed on as null.
        @Suppress("UNCHECKED_CAST")
        val args = args as? Map<String, Any>

        return when (kind) {
            0 -> NativeAdViewWrapper(context, args, messenger)
            else -> LargeNativeAdViewWrapper(context, args, messenger)
        }
    }
}
