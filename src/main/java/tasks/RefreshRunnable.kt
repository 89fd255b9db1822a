package tasks

import ads.LargeNativeAdViewWrapper
import ads.NativeAdViewWrapper

/**
 * The refresh loop of a native-ad view: kind 16 for a LargeNativeAdViewWrapper, 17 for a
 * NativeAdViewWrapper. While the view is active and in the foreground it loads an ad and runs again
 * after the view's first delay.
 */
class RefreshRunnable(private val target: Any, private val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            16 -> {
                val view = target as LargeNativeAdViewWrapper
                if (!view.isActive || !view.isAppInForeground) return
                view.loadAd()
                view.handler.postDelayed(this, 10000)
            }
            else -> {
                val view = target as NativeAdViewWrapper
                if (!view.isActive || !view.isAppInForeground) return
                view.loadAd()
                view.handler.postDelayed(this, 30000)
            }
        }
    }
}
