package network

import android.net.ConnectivityManager
import android.net.Network
import ads.LargeNativeAdViewWrapper
import ads.NativeAdViewWrapper

/**
 * Loads an ad when a network becomes available: kind 1 for a LargeNativeAdViewWrapper, 2 for a
 * NativeAdViewWrapper. The callback arrives off the main thread, so the load is posted to the
 * view's handler.
 */
class ConnectivityCallback(private val target: Any, private val kind: Int) : ConnectivityManager.NetworkCallback() {

    override fun onAvailable(network: Network) {
        when (kind) {
            1 -> {
                val view = target as LargeNativeAdViewWrapper
                view.handler.post {
                    if (view.isActive && view.isAppInForeground && view.nativeAd == null && !view.isLoading) view.loadAd()
                }
            }
            else -> {
                val view = target as NativeAdViewWrapper
                view.handler.post {
                    if (view.isActive && view.isAppInForeground && view.nativeAd == null && !view.isLoading) view.loadAd()
                }
            }
        }
    }
}
