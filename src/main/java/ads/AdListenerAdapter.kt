/*
 * Routes Google Mobile Ads load and interaction callbacks to one of several ad holders, chosen by
 * the integer type passed at construction: 0 is LargeNativeAdViewWrapper, 1 is
 * NativeAdViewWrapper, 2 is NativeAdController, 3 is BannerAdHolder and 4 is InterstitialAdHolder.
 * The untyped target is cast to that class inside each callback, so target and type must agree or
 * the cast throws. For types 2 to 4, each event is passed on to the holder's listener after the
 * superclass call. Types 0 and 1 react only to load failures, where they reset their own state and
 * report to Flutter over their method channel.
 */
package ads

import android.util.Log
import banner.BannerAdHolder
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import interstitial.InterstitialAdHolder
import nativead.NativeAdController

class AdListenerAdapter(val target: Any, val type: Int) : AdListener() {

    /**
     * Success and the interaction callbacks below share one shape. For types 2 to 4 the holder's
     * listener is told, and any other type reaches only the superclass.
     */
    override fun onAdLoaded() {
        when (type) {
            2 -> {
                super.onAdLoaded()
                val wrapper = target as NativeAdController
                wrapper.listener.onAdLoaded()
            }
            3 -> {
                super.onAdLoaded()
                val wrapper = target as BannerAdHolder
                wrapper.listener.onAdLoaded()
            }
            4 -> {
                super.onAdLoaded()
                val wrapper = target as InterstitialAdHolder
                wrapper.listener.onAdLoaded()
            }
            else -> super.onAdLoaded()
        }
    }

    /**
     * Unlike the other callbacks, the else branch here covers every code other than 0 to 3 and
     * casts target to InterstitialAdHolder. Types 0 and 1 also skip the superclass call.
     */
    override fun onAdFailedToLoad(error: LoadAdError) {
        when (type) {
            0 -> {
                val wrapper = target as LargeNativeAdViewWrapper
                // isLoading is cleared first so that the isLoading guard in loadAd lets a later
                // refresh or foreground event try again. dismissAd then destroys any previous ad
                // and sends onAdHidden, so Flutter receives onAdHidden before onAdFailed.
                wrapper.isLoading = false
                LargeNativeAdViewWrapper.dismissAd(wrapper)
                Log.e("LargeNativeAdViewWrapper", "Ad failed to load: ${error.message} (Code: ${error.code})")
                wrapper.hideAdContainer()
                wrapper.methodChannel.invokeMethod("onAdFailed", mapOf("error" to error.message, "code" to error.code), null)
            }
            1 -> {
                val wrapper = target as NativeAdViewWrapper
                wrapper.isLoading = false
                NativeAdViewWrapper.dismissAd(wrapper)
                Log.e("NativeAdViewWrapper", "Ad failed to load: ${error.message} (Code: ${error.code})")
                // This follows the same sequence as type 0, except that the loading placeholder is
                // hidden through hideShimmer instead of hiding the ad container.
                wrapper.hideShimmer()
                wrapper.methodChannel.invokeMethod("onAdFailed", mapOf("error" to error.message, "code" to error.code), null)
            }
            2 -> {
                super.onAdFailedToLoad(error)
                val wrapper = target as NativeAdController
                // Detaches the holder's ad view from its container only when both are non-null, so
                // a failed load leaves no empty ad view in the layout. The listener then receives
                // the numeric code and the message as separate arguments.
                wrapper.state.container?.run { wrapper.state.adView?.let(this::removeView) }
                wrapper.listener.onAdFailedToLoad(error.code, error.message)
            }
            3 -> {
                super.onAdFailedToLoad(error)
                val wrapper = target as BannerAdHolder
                wrapper.state.container?.run { wrapper.state.adView?.let(this::removeView) }
                wrapper.listener.onAdFailedToLoad(error.code, error.message)
            }
            else -> {
                super.onAdFailedToLoad(error)
                val wrapper = target as InterstitialAdHolder
                wrapper.state.container?.run { wrapper.state.adView?.let(this::removeView) }
                wrapper.listener.onAdFailedToLoad(error.code, error.message)
            }
        }
    }

    override fun onAdClicked() {
        when (type) {
            2 -> {
                super.onAdClicked()
                val wrapper = target as NativeAdController
                wrapper.listener.onAdClicked()
            }
            3 -> {
                super.onAdClicked()
                val wrapper = target as BannerAdHolder
                wrapper.listener.onAdClicked()
            }
            4 -> {
                super.onAdClicked()
                val wrapper = target as InterstitialAdHolder
                wrapper.listener.onAdClicked()
            }
            else -> super.onAdClicked()
        }
    }

    override fun onAdOpened() {
        when (type) {
            2 -> {
                super.onAdOpened()
                val wrapper = target as NativeAdController
                wrapper.listener.onAdOpened()
            }
            3 -> {
                super.onAdOpened()
                val wrapper = target as BannerAdHolder
                wrapper.listener.onAdOpened()
            }
            4 -> {
                super.onAdOpened()
                val wrapper = target as InterstitialAdHolder
                wrapper.listener.onAdOpened()
            }
            else -> super.onAdOpened()
        }
    }

    override fun onAdClosed() {
        when (type) {
            2 -> {
                super.onAdClosed()
                val wrapper = target as NativeAdController
                wrapper.listener.onAdClosed()
            }
            3 -> {
                super.onAdClosed()
                val wrapper = target as BannerAdHolder
                wrapper.listener.onAdClosed()
            }
            4 -> {
                super.onAdClosed()
                val wrapper = target as InterstitialAdHolder
                wrapper.listener.onAdClosed()
            }
            else -> super.onAdClosed()
        }
    }

    override fun onAdImpression() {
        when (type) {
            2 -> {
                super.onAdImpression()
                val wrapper = target as NativeAdController
                wrapper.listener.onAdImpression()
            }
            3 -> {
                super.onAdImpression()
                val wrapper = target as BannerAdHolder
                wrapper.listener.onAdImpression()
            }
            4 -> {
                super.onAdImpression()
                val wrapper = target as InterstitialAdHolder
                wrapper.listener.onAdImpression()
            }
            else -> super.onAdImpression()
        }
    }
}
