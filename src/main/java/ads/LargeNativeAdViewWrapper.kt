/*
 * Hosts a Google native ad inside a Flutter platform view and reloads it while the app is in the
 * foreground, online and not disposed. The constructor inflates the layout, registers a network
 * callback and a process lifecycle observer, and may start a first load. loadAd builds an AdLoader
 * whose failures go to AdListenerAdapter with type 0. onAppForeground posts a delayed refresh
 * runnable on the main-thread handler, and onAppBackground cancels it. Loading is gated by
 * isActive, isLoading, isAppInForeground and network availability, and dispose undoes each
 * registration made in init.
 */
package ads

import android.content.Context
import android.graphics.Color
import android.net.ConnectivityManager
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
import app.ads.CallbackDispatcher
import channels.MethodChannelWrapper
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.maglickcoretech.maglickstatusaver.R
import io.flutter.plugin.platform.PlatformView
import network.ConnectivityCallback
import tasks.RefreshRunnable

class LargeNativeAdViewWrapper(
    val context: Context,
    val params: Map<String, Any>?,
    val methodChannel: MethodChannelWrapper
) : PlatformView, LifecycleObserver {

    val adContainer: RelativeLayout
    var nativeAd: NativeAd? = null
    /**
     * Set true in loadAd just before a request and reset by the type 0 failure path in
     * AdListenerAdapter. While it is true, loadAd returns without requesting.
     */
    var isLoading = false
    val connectivityManager: ConnectivityManager
    val handler = Handler(Looper.getMainLooper())
    /**
     * Starts false and becomes true through onAppForeground, so no ad loads until ON_START has
     * been delivered.
     */
    var isAppInForeground = false
    /**
     * Cleared by dispose. Once it is false, loadAd and onAppForeground refuse to load or to start
     * refreshing.
     */
    var isActive = true
    lateinit var networkCallback: ConnectivityCallback
    /**
     * Both settings fall back to defaults when the key is missing or holds a value of another
     * type, because as? yields null instead of throwing.
     */
    val adUnitId: String = params?.get("adUnitId") as? String ?: "ca-app-pub-3940256099942544/2247696110"
    val shouldRefresh: Boolean = params?.get("shouldRefresh") as? Boolean ?: true
    val refreshRunnable = RefreshRunnable(this, 16)

    init {
        Log.d("LargeNativeAdViewWrapper", "Initializing LargeNativeAdViewWrapper with shouldRefresh=$shouldRefresh")
        // Inflated with a null parent, so the root's layout params from XML are not applied. The
        // view is handed to Flutter through getView.
        adContainer = LayoutInflater.from(context).inflate(R.layout.activity_main_v2, null) as RelativeLayout
        adContainer.setBackgroundColor(Color.TRANSPARENT)
        connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        Log.d("LargeNativeAdViewWrapper", "Initialization complete")
        params?.let {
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
        // Watch for network changes
        networkCallback = ConnectivityCallback(this, 1)
        val networkRequest = android.net.NetworkRequest.Builder()
            .addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()
        connectivityManager.registerNetworkCallback(networkRequest, networkCallback)

        // Register lifecycle observer
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)

        // This check runs after that replay. If a load has already begun, loadAd's isLoading guard
        // makes this second call return early.
        if (isNetworkAvailable() && nativeAd == null && isAppInForeground && isActive) {
            Log.d("LargeNativeAdViewWrapper", "Initial ad load triggered")
            loadAd()
        }
    }

    override fun getView(): View {
        Log.d("LargeNativeAdViewWrapper", "Returning adContainer view")
        return adContainer
    }

    /**
     * Counts only Wi-Fi and cellular transports. A network reachable only through another
     * transport, such as Ethernet, returns false and blocks loading.
     */
    fun isNetworkAvailable(): Boolean {
        val network = connectivityManager.activeNetwork ?: return false
        val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return false
        return when {
            capabilities.hasTransport(android.net.NetworkCapabilities.TRANSPORT_WIFI) -> true
            capabilities.hasTransport(android.net.NetworkCapabilities.TRANSPORT_CELLULAR) -> true
            else -> false
        }.also { Log.d("LargeNativeAdViewWrapper", "Network available: $it") }
    }

    fun loadAd() {
        if (!isActive) {
            Log.d("LargeNativeAdViewWrapper", "Ad load skipped: view is not active")
            return
        }
        if (isLoading) {
            Log.w("LargeNativeAdViewWrapper", "Ad load skipped: already loading")
            return
        }
        // The network check comes before the foreground check. A background call with no
        // connection therefore hides the container and sends onAdFailed with code -1, while a
        // background call with a connection returns silently.
        if (!isNetworkAvailable()) {
            Log.w("LargeNativeAdViewWrapper", "Ad load skipped: no internet connection")
            isLoading = false
            hideAdContainer()
            methodChannel.invokeMethod("onAdFailed", mapOf("error" to "No internet connection", "code" to -1), null)
            return
        }
        if (!isAppInForeground) {
            Log.d("LargeNativeAdViewWrapper", "Ad load skipped: app is not in foreground")
            return
        }
        isLoading = true
        Log.d("LargeNativeAdViewWrapper", "Loading native ad")
        val adLoader = AdLoader.Builder(context, adUnitId)
            .forNativeAd(CallbackDispatcher(this, 9))
            .withAdListener(AdListenerAdapter(this, 0))
            .withNativeAdOptions(NativeAdOptions.Builder().build())
            .build()
        adLoader.loadAd(AdRequest.Builder().build())
    }

    fun hideAdContainer() {
        Log.d("LargeNativeAdViewWrapper", "Hiding ad container")
        // Hides only the medium_container_v1 child, not adContainer itself, and does nothing if
        // that id is absent from the inflated layout.
        adContainer.findViewById<FrameLayout>(R.id.medium_container_v1)?.visibility = View.GONE
    }

    override fun dispose() {
        Log.d("LargeNativeAdViewWrapper", "Disposing LargeNativeAdViewWrapper: stopping all ad activity")
        isActive = false // Stop all ad-related activity
        nativeAd?.destroy()
        nativeAd = null
        adContainer.findViewById<FrameLayout>(R.id.medium_container_v1)?.removeAllViews()
        connectivityManager.unregisterNetworkCallback(networkCallback)
        // Passing null removes every pending runnable and message on this handler, which also
        // stops the refresh loop.
        handler.removeCallbacksAndMessages(null)
        ProcessLifecycleOwner.get().lifecycle.removeObserver(this)
        Log.d("LargeNativeAdViewWrapper", "LargeNativeAdViewWrapper fully disposed: isActive=$isActive")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onAppForeground() {
        Log.d("LargeNativeAdViewWrapper", "App moved to foreground")
        isAppInForeground = true
        if (isNetworkAvailable() && nativeAd == null && !isLoading && isActive) {
            Log.d("LargeNativeAdViewWrapper", "Foreground: Triggering ad load")
            loadAd()
        }
        // Removing any pending refresh before posting keeps repeated ON_START events from stacking
        // several loops. The first refresh runs 10000 ms later.
        handler.removeCallbacks(refreshRunnable)
        if (isAppInForeground && isActive && shouldRefresh) {
            Log.d("LargeNativeAdViewWrapper", "Starting ad refresh loop")
            handler.postDelayed(refreshRunnable, 10000)
        } else {
            Log.d("LargeNativeAdViewWrapper", "Ad refresh not started: isAppInForeground=$isAppInForeground, isActive=$isActive")
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onAppBackground() {
        Log.d("LargeNativeAdViewWrapper", "App moved to background")
        isAppInForeground = false
        Log.d("LargeNativeAdViewWrapper", "Stopping ad refresh loop")
        handler.removeCallbacksAndMessages(null)
    }

    companion object {
        /**
         * Needs a list of at least two entries and reads only the first two, each falling back to
         * the matching slot of default, so default must hold at least two elements. A shorter list
         * or a non-list returns default itself. For example, listOf(4294967295L, "red") gives [-1,
         * default[1]], because Long.toInt keeps the low 32 bits.
         */
        fun getIntArray(params: Map<String, Any>, key: String, default: IntArray): IntArray {
            return (params[key] as? List<*>)?.takeIf { it.size >= 2 }?.let {
                intArrayOf(
                    toIntOrDefault(default[0], it[0]),
                    toIntOrDefault(default[1], it[1])
                )
            } ?: default
        }

        fun toIntOrDefault(default: Int, value: Any?): Int {
            return when (value) {
                is Int -> value
                is Long -> value.toInt()
                else -> {
                    println("Warning: value is not Int or Long, using default. Value: $value, Type: ${value?.javaClass}")
                    default
                }
            }
        }

        /**
         * Destroys and clears the current ad, then empties and hides the ad slot and sends
         * onAdHidden with no arguments. It runs the same way when no ad is loaded, so onAdHidden
         * is still sent.
         */
        fun dismissAd(wrapper: LargeNativeAdViewWrapper) {
            Log.d("LargeNativeAdViewWrapper", "Dismissing ad")
            wrapper.nativeAd?.destroy()
            wrapper.nativeAd = null
            wrapper.adContainer.findViewById<FrameLayout>(R.id.medium_container_v1)?.removeAllViews()
            wrapper.hideAdContainer()
            wrapper.methodChannel.invokeMethod("onAdHidden", null, null)
        }
    }
}
