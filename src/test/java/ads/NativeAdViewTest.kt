/*
 * Robolectric tests that drive native ad views through DartSide. Each test queues ads per ad unit
 * id on AdLoader and creates a view by type with creation params. It then idles or advances the
 * main looper and checks dart.adEvents and the NativeAdView bound into the layout's container. The
 * tests cover the small and large layouts, load failures, waiting for a network through
 * connectivity callbacks, and dropping an ad that arrives in the background. They also cover
 * AdListenerAdapter forwarding to three kinds of holder.
 */
package ads

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import banner.BannerAdHolder
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.MediaContent
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.maglickcoretech.maglickstatusaver.DartSide
import com.maglickcoretech.maglickstatusaver.MainActivity.Companion.LARGE_NATIVE_AD_VIEW
import com.maglickcoretech.maglickstatusaver.MainActivity.Companion.NATIVE_AD_VIEW
import com.maglickcoretech.maglickstatusaver.R
import interstitial.InterstitialAdHolder
import java.util.concurrent.TimeUnit
import nativead.AdEventListener
import nativead.AdViewState
import nativead.NativeAdController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * The Robolectric runner gives the views a main looper, which the refresh and load steps post to.
 */
@RunWith(RobolectricTestRunner::class)
class NativeAdViewTest {
    private val dart = DartSide()
    /**
     * Kept so the offline test can reach the registered network callbacks through the shadow of
     * this manager.
     */
    private val connectivity = dart.activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    init {
        // With no argument, network() gives a connection the views accept, so every test starts
        // online unless it changes this.
        dart.network()
    }

    /**
     * The body is derived from the headline, so "Large" gives "Body of Large", and the call to
     * action is always "Install". The rating is optional.
     */
    private fun ad(headline: String, rating: Double? = null) = NativeAd(headline, "Body of $headline", "Install", null,
        MediaContent(ColorDrawable(0xFF3366CC.toInt())), rating)

    /**
     * Returns the first child of the given container, or null when nothing has been bound into it
     * yet.
     */
    private fun shown(view: View, container: Int) =
        view.findViewById<FrameLayout>(container)!!.getChildAt(0) as NativeAdView?

    @Test
    fun smallViewShowsTheAdWithItsColours() {
        val first = ad("First", 4.5)
        AdLoader.queue("small", first)
        // The colour is passed as a Long ARGB value and must reach the headline view as the same
        // colour int.
        val view = dart.createView(NATIVE_AD_VIEW, mapOf("adUnitId" to "small", "headlineTextColor" to 0xFF112233L)).getView()!!
        // Idling runs the posted load, so the queued ad is bound before the assertions.
        dart.idle()
        assertEquals(listOf("onAdShown" to null), dart.adEvents)
        val adView = shown(view, R.id.ad_container_6)!!
        assertEquals(first, adView.boundAd)
        assertEquals("First", (adView.headlineView as TextView).text)
        assertEquals(0xFF112233.toInt(), (adView.headlineView as TextView).currentTextColor)
        assertEquals("Install", (adView.callToActionView as Button).text)
        // Once an ad is bound, the shimmer placeholder is gone.
        assertEquals(View.GONE, view.findViewById<View>(R.id.shimmer_layout)!!.visibility)
        // The refresh, 30 s later, replaces the ad; the loop then stops in the background.
        val second = ad("Second")
        AdLoader.queue("small", second)
        // Advancing 30 s of looper time fires the small view's refresh. The refresh loads the next
        // queued ad and destroys the one it replaces.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS)
        assertTrue(first.isDestroyed)
        assertEquals(second, shown(view, R.id.ad_container_6)!!.boundAd)
    }

    @Test
    fun largeViewShowsTheAdAndItsMedia() {
        AdLoader.queue("large", ad("Large"))
        val view = dart.createView(LARGE_NATIVE_AD_VIEW, mapOf("adUnitId" to "large")).getView()!!
        dart.idle()
        assertEquals(listOf("onAdShown" to null), dart.adEvents)
        // The large layout binds into its own container, not the one the small layout uses.
        val adView = shown(view, R.id.medium_container_v1)!!
        assertEquals("Body of Large", (adView.bodyView as TextView).text)
        // Only the large layout is checked for a visible media view.
        assertEquals(View.VISIBLE, adView.mediaView!!.visibility)
    }

    @Test
    fun failedLoadsAreReported() {
        // Nothing is queued for "empty", so both loads fail.
        dart.createView(NATIVE_AD_VIEW, mapOf("adUnitId" to "empty"))
        dart.createView(LARGE_NATIVE_AD_VIEW, mapOf("adUnitId" to "empty"))
        dart.idle()
        val noFill = mapOf("error" to "No fill.", "code" to 3)
        // Each view reports onAdHidden before onAdFailed, in creation order, and both carry the
        // same no-fill map with code 3.
        assertEquals(listOf("onAdHidden" to null, "onAdFailed" to noFill, "onAdHidden" to null, "onAdFailed" to noFill), dart.adEvents)
    }

    @Test
    fun withoutNetworkTheViewsWaitForOne() {
        // Only Wi-Fi and cellular count as a network for ads.
        dart.network(NetworkCapabilities.TRANSPORT_ETHERNET)
        val view = dart.createView(NATIVE_AD_VIEW, mapOf("adUnitId" to "later"))
        dart.createView(LARGE_NATIVE_AD_VIEW, mapOf("adUnitId" to "later-large"))
        // Nothing loads in the foreground offline; the refresh of each view reports it.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS)
        // Offline failures use code -1 and a fixed message instead of a load error from AdLoader.
        val offline = "onAdFailed" to mapOf("error" to "No internet connection", "code" to -1)
        // Over 30 s the two views report four offline failures in all, and no load reaches
        // AdLoader.
        assertEquals(listOf(offline, offline, offline, offline), dart.adEvents)
        AdLoader.queue("later", ad("Later"))
        dart.network()
        // Calling onAvailable on every registered callback is what makes the waiting views load
        // again. The "Later" ad queued just before is then picked up.
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(connectivity.activeNetwork!!) }
        dart.idle()
        assertEquals("Later", (shown(view.getView()!!, R.id.ad_container_6)!!.headlineView as TextView).text)
    }

    @Test
    fun anAdThatArrivesInTheBackgroundIsDroppedAndTheNextLoadRuns() {
        AdLoader.queue("bg", ad("Late"))
        // createView returns the wrapper itself here, so its loading state can be read directly.
        val view = dart.createView(NATIVE_AD_VIEW, mapOf("adUnitId" to "bg")) as NativeAdViewWrapper
        // The app goes to the background while the load is in flight.
        view.onAppBackground()
        dart.idle()
        assertNull(view.nativeAd)
        // The late ad is discarded and the loading flag cleared, so this load does not block the
        // next one.
        assertFalse(view.isLoading)
        AdLoader.queue("bg", ad("Next"))
        // Returning to the foreground starts a new load, which takes the next ad queued for "bg".
        view.onAppForeground()
        dart.idle()
        assertEquals("Next", view.nativeAd!!.headline)
    }

    @Test
    fun adEventsReachTheHolders() {
        val events = ArrayList<String>()
        // Records each callback as a short string, so that order and content can be compared
        // across holders.
        val listener = object : AdEventListener {
            override fun onAdLoaded() { events.add("loaded") }
            override fun onAdFailedToLoad(code: Int, message: String) { events.add("failed $code $message") }
            override fun onAdClicked() { events.add("clicked") }
            override fun onAdOpened() { events.add("opened") }
            override fun onAdClosed() { events.add("closed") }
            override fun onAdImpression() { events.add("impression") }
        }
        val container = FrameLayout(dart.activity)
        val adView = View(dart.activity).also { container.addView(it) }
        // Each adapter wraps a different holder with its own kind number. The native controller
        // gets a container and a view, the banner a view only, and the interstitial a container
        // only.
        for (adapter in listOf(AdListenerAdapter(NativeAdController(listener, AdViewState(container, adView)), 2),
            AdListenerAdapter(BannerAdHolder(listener, AdViewState(null, adView)), 3),
            AdListenerAdapter(InterstitialAdHolder(listener, AdViewState(container, null)), 4))) {
            // The same five callbacks, then a failure with code 2, go through every adapter in the
            // same order.
            adapter.onAdLoaded(); adapter.onAdImpression(); adapter.onAdClicked(); adapter.onAdOpened(); adapter.onAdClosed()
            adapter.onAdFailedToLoad(LoadAdError(2, "Network error"))
        }
        assertEquals(3, events.size / 6)
        assertEquals(listOf("loaded", "impression", "clicked", "opened", "closed", "failed 2 Network error"), events.take(6))
        // The full list must be three copies of the first six, so each holder forwards every event
        // once and in order.
        assertEquals(events.take(6) + events.take(6) + events.take(6), events)
        // After the events, the ad view added to the container is no longer in it.
        assertEquals(0, container.childCount)
    }
}
