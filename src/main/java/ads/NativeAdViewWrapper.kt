/*
 * Hosts a native ad as a Flutter platform view: the constructor inflates a layout with a shimmer
 * placeholder, watches network changes and the process lifecycle, and may start a first load.
 * loadAd passes through guards for active state, an in-flight request, network and foreground
 * before it shows the shimmer and builds an AdLoader whose callbacks get this wrapper. Foreground
 * and background events set isAppInForeground and start or clear a 30-second refresh post on the
 * main-thread handler. Results and failures go back to Flutter over methodChannel, and dispose
 * stops every part of this for good.
 */
package ads

import android.content.Context
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner

import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.maglickcoretech.maglickstatusaver.R

import app.ads.CallbackDispatcher
import channels.MethodChannelWrapper
import network.ConnectivityCallback
import tasks.RefreshRunnable

import io.flutter.plugin.platform.PlatformView

internal class NativeAdViewWrapper(
    val context: Context,
    val options: Map<String, Any>?,
    val methodChannel: MethodChannelWrapper
) : PlatformView, LifecycleObserver {

    /**
     * Current loaded ad; loads are only triggered while it is null, and it is destroyed before
     * being cleared.
     */
    var nativeAd: NativeAd? = null
    /**
     * Set true just before a request is sent; while true, loadAd returns at once, so only one
     * request is in flight.
     */
    var isLoading: Boolean = false
    var isAppInForeground: Boolean = false
    val handler = Handler(Looper.getMainLooper())
    /**
     * Starts true and is set false only by dispose, after which loadAd, showShimmer and the
     * refresh start all refuse to run.
     */
    var isActive: Boolean = true
    /**
     * Falls back to the built-in unit id when options is null or the value is missing or not a
     * String.
     */
    private val adUnitId = options?.get("adUnitId") as? String ?: "ca-app-pub-3940256099942544/2247696110"
    private val shouldRefresh = options?.get("shouldRefresh") as? Boolean ?: true
    private val refreshRunnable = RefreshRunnable(this, 17)
    val adContainer: RelativeLayout
    private val shimmerLayout: ShimmerFrameLayout
    private val connectivityManager: ConnectivityManager
    private val networkCallback: ConnectivityCallback

    companion object {
        @JvmStatic
        fun dismissAd(adView: NativeAdViewWrapper) {
            Log.d("NativeAdViewWrapper", "Dismissing ad")
            adView.nativeAd?.destroy()
            adView.nativeAd = null
            adView.adContainer.findViewById<FrameLayout>(R.id.ad_container_6)?.removeAllViews()
            adView.hideShimmer()
            adView.methodChannel.invokeMethod("onAdHidden", null, null)
        }

        @JvmStatic
        fun readIntPair(map: Map<String, Any?>, key: String, default: IntArray): IntArray {
            val list = map[key] as? List<*>
            return if (list != null && list.size >= 2) intArrayOf(
                toIntOrDefault(default[0], list[0]),
                toIntOrDefault(default[1], list[1])
            ) else default
        }

        @JvmStatic
        fun toIntOrDefault(default: Int, value: Any?): Int = when (value) {
            is Int -> value
            is Long -> value.toInt()
            else -> println("Warning: value is not Int or Long, using default. Value: $value, Type: ${value?.javaClass}").let { default }
        }
    }

    init {
        Log.d("NativeAdViewWrapper", "Initializing NativeAdViewWrapper with shouldRefresh=$shouldRefresh")
        // Inflated with no parent, so the layout's root params are ignored and Flutter sizes the
        // view.
        adContainer = LayoutInflater.from(context).inflate(R.layout.activity_main, null) as RelativeLayout
        adContainer.setBackgroundColor(Color.TRANSPARENT)
        // A layout without the shimmer view fails construction here rather than later on first
        // use.
        shimmerLayout = adContainer.findViewById<ShimmerFrameLayout>(R.id.shimmer_layout) ?: run {
            Log.e("NativeAdViewWrapper", "shimmer_layout not found in activity_main")
            throw IllegalStateException("shimmer_layout not found in activity_main")
        }
        connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shimmerLayout.visibility = View.GONE
        shimmerLayout.stopShimmer()
        Log.d("NativeAdViewWrapper", "Initial shimmer visibility set to GONE")

        options?.let {
            println("adUnitId: ${it["adUnitId"]}")
            println("shouldRefresh: ${it["shouldRefresh"]}")
            println("containerGradientColors: ${it["containerGradientColors"]}")
            println("ctaGradientColors: ${it["ctaGradientColors"]}")
            println("adLabelGradientColors: ${it["adLabelGradientColors"]}")
            println("adLabelBorderColor: ${it["adLabelBorderColor"]}")
            println("adLabelTextColor: ${it["adLabelTextColor"]}")
            println("headlineTextColor: ${it["headlineTextColor"]}")
            println("bodyTextColor: ${it["bodyTextColor"]}")
            println("ctaTextColor: ${it["ctaTextColor"]}")
        }

        networkCallback = ConnectivityCallback(this, 2)
        // Only networks offering internet capability trigger the callback, so other network
        // changes are not reported.
        val networkRequest = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()
        connectivityManager.registerNetworkCallback(networkRequest, networkCallback)
        // When the process is already started, LifecycleRegistry sends ON_START to a new observer
        // at once, so onAppForeground can run inside this call and set isAppInForeground before
        // the check below.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)

        // Without that catch-up event isAppInForeground is still false here and no load starts;
        // loadAd's own isLoading guard prevents a second request if onAppForeground already
        // started one.
        if (isNetworkAvailable() && nativeAd == null && isAppInForeground && isActive) {
            Log.d("NativeAdViewWrapper", "Initial ad load triggered")
            loadAd()
        }
    }

    override fun getView(): View? {
        Log.d("NativeAdViewWrapper", "Returning adContainer view")
        // The same container instance is returned on every call.
        return adContainer
    }

    override fun dispose() {
        Log.d("NativeAdViewWrapper", "Disposing NativeAdViewWrapper: stopping all ad activity")
        isActive = false
        nativeAd?.destroy()
        nativeAd = null
        adContainer.findViewById<FrameLayout>(R.id.ad_container_6)?.removeAllViews()
        // Unregistering and removing the observer stop network and lifecycle events from reaching
        // this wrapper after disposal.
        connectivityManager.unregisterNetworkCallback(networkCallback)
        shimmerLayout.stopShimmer()
        shimmerLayout.visibility = View.GONE
        // Clears the queued refresh post and anything else posted on this handler.
        handler.removeCallbacksAndMessages(null)
        ProcessLifecycleOwner.get().lifecycle.removeObserver(this)
        Log.d("NativeAdViewWrapper", "NativeAdViewWrapper fully disposed: isActive=$isActive")
    }

    fun isNetworkAvailable(): Boolean {
        val network = connectivityManager.activeNetwork ?: return false
        val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return false
        val isAvailable = capabilities.run {
            // Only Wi-Fi or cellular transport counts; a network on another transport, such as
            // ethernet, reports false even when it has internet.
            hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                    hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
        }
        Log.d("NativeAdViewWrapper", "Network available: $isAvailable")
        return isAvailable
    }

    fun loadAd() {
        if (!isActive) {
            Log.d("NativeAdViewWrapper", "Ad load skipped: view is not active")
            return
        }
        if (isLoading) {
            Log.w("NativeAdViewWrapper", "Ad load skipped: already loading")
            return
        }
        // Comes before the foreground check, so a call made in the background with no network
        // still sends onAdFailed with code -1 to Flutter.
        if (!isNetworkAvailable()) {
            Log.w("NativeAdViewWrapper", "Ad load skipped: no internet connection")
            isLoading = false
            hideShimmer()
            methodChannel.invokeMethod("onAdFailed", mapOf("error" to "No internet connection", "code" to -1), null)
            return
        }
        if (!isAppInForeground) {
            Log.d("NativeAdViewWrapper", "Ad load skipped: app is not in foreground")
            return
        }

        // isLoading must be set before showShimmer, which shows the placeholder only while a load
        // is marked in progress.
        isLoading = true
        showShimmer()
        Log.d("NativeAdViewWrapper", "Loading native ad")

        val adLoader = AdLoader.Builder(context, adUnitId)
            .forNativeAd(CallbackDispatcher(this, 10))
            .withAdListener(AdListenerAdapter(this, 1))
            .withNativeAdOptions(NativeAdOptions.Builder().build())
            .build()

        adLoader.loadAd(AdRequest.Builder().build())
    }

    fun showShimmer() {
        if (isNetworkAvailable() && isActive && isLoading) {
            Log.d("NativeAdViewWrapper", "Showing shimmer effect")
            shimmerLayout.visibility = View.VISIBLE
            // Start the shimmer animation unless it is already running
            shimmerLayout.startShimmer()
            // Hiding the ad frame keeps an older ad from showing beside the placeholder during a
            // reload.
            adContainer.findViewById<FrameLayout>(R.id.ad_container_6)?.visibility = View.GONE
        } else {
            Log.d("NativeAdViewWrapper", "Shimmer not shown: isNetworkAvailable=${isNetworkAvailable()}, isActive=$isActive, isAdLoading=$isLoading")
        }
    }

    fun hideShimmer() {
        Log.d("NativeAdViewWrapper", "Hiding shimmer effect")
        shimmerLayout.stopShimmer()
        shimmerLayout.visibility = View.GONE
        // The ad frame is shown only if an ad exists and the app is in the foreground; otherwise,
        // as after dismissAd, it stays GONE.
        adContainer.findViewById<FrameLayout>(R.id.ad_container_6)?.visibility =
            if (nativeAd != null && isAppInForeground) View.VISIBLE else View.GONE
        Log.d("NativeAdViewWrapper", "Ad container visibility set to: ${if (nativeAd != null && isAppInForeground) "VISIBLE" else "GONE"}")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onAppForeground() {
        Log.d("NativeAdViewWrapper", "App moved to foreground")
        isAppInForeground = true
        // Loads only when no ad is held and none is loading, so coming back to the foreground
        // keeps an ad that is already shown.
        if (isNetworkAvailable() && nativeAd == null && !isLoading && isActive) {
            Log.d("NativeAdViewWrapper", "Foreground: Triggering ad load")
            loadAd()
        }
        // Removing the earlier post first means repeated foreground events never leave more than
        // one refresh post queued.
        handler.removeCallbacks(refreshRunnable)
        if (isAppInForeground && isActive && shouldRefresh) {
            Log.d("NativeAdViewWrapper", "Starting ad refresh loop")
            // The refresh runnable first runs 30000 ms (30 s) after the app comes to the
            // foreground, and only when the shouldRefresh option is not false.
            handler.postDelayed(refreshRunnable, 30000)
        } else {
            Log.d("NativeAdViewWrapper", "Ad refresh not started: isAppInForeground=$isAppInForeground, isActive=$isActive")
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onAppBackground() {
        Log.d("NativeAdViewWrapper", "App moved to background")
        isAppInForeground = false
        Log.d("NativeAdViewWrapper", "Stopping ad refresh loop")
        // Drops every pending post on this handler, including the refresh; an ad request already
        // in flight is not cancelled and isLoading is left unchanged.
        handler.removeCallbacksAndMessages(null)
    }
}
