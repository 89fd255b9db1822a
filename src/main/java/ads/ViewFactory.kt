package ads

import android.content.Context

import gc.t_2

import io.flutter.plugin.platform.g_2
import io.flutter.plugin.platform.h_2

import t.MethodChannelWrapper

class ViewFactory(
    private val messenger: MethodChannelWrapper,
    private val kind: Int,
) : h_2(t_2.a) {
    override fun a(context: Context, args: Any?): g_2 {
        // Arguments that are not a map arrive as null; kind 0 builds the standard view, any other
        // kind the large one.
        val args = args as? Map<*, *>

        return when (kind) {
            0 -> NativeAdViewWrapper(context, args, messenger)
            else -> LargeNativeAdViewWrapper(context, args, messenger)
        }
    }
}
