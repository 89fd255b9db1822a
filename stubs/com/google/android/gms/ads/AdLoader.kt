// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): an ad service, not rebuilt
// here. It has no inventory of its own: a caller queues ads for a unit with AdLoader.queue, and
// loadAd answers on the main looper with the next queued ad, else a no-fill error.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions

abstract class AdListener {
    open fun onAdLoaded() {}

    open fun onAdFailedToLoad(error: LoadAdError) {}

    open fun onAdClicked() {}

    open fun onAdOpened() {}

    open fun onAdClosed() {}

    open fun onAdImpression() {}
}

class LoadAdError(val code: Int, val message: String)

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

class AdLoader private constructor(
    private val adUnitId: String,
    private val nativeAdListener: NativeAd.OnNativeAdLoadedListener?,
    private val adListener: AdListener?,
) {
    fun loadAd(request: AdRequest) {
        Handler(Looper.getMainLooper()).post {
            val ad = inventory[adUnitId]?.removeFirstOrNull()
            if (ad != null) {
                nativeAdListener?.onNativeAdLoaded(ad)
            } else {
                adListener?.onAdFailedToLoad(LoadAdError(3, "No fill."))
            }
        }
    }

    class Builder(private val context: Context, private val adUnitId: String) {
        private var nativeAdListener: NativeAd.OnNativeAdLoadedListener? = null
        private var adListener: AdListener? = null

        fun forNativeAd(listener: NativeAd.OnNativeAdLoadedListener) = apply { nativeAdListener = listener }

        fun withAdListener(listener: AdListener) = apply { adListener = listener }

        fun withNativeAdOptions(options: NativeAdOptions) = this

        fun build() = AdLoader(adUnitId, nativeAdListener, adListener)
    }

    companion object {
        private val inventory = HashMap<String, ArrayDeque<NativeAd>>()

        /** Queues an ad that the next load for this unit answers with. */
        @JvmStatic
        fun queue(adUnitId: String, ad: NativeAd) {
            inventory.getOrPut(adUnitId) { ArrayDeque() }.addLast(ad)
        }
    }
}

/** Why the ad inspector closed with an error: a code, its message and the error domain. */
class AdInspectorError(val code: Int, val message: String, val domain: String)

fun interface OnAdInspectorClosedListener {
    fun onAdInspectorClosed(error: AdInspectorError?)
}
