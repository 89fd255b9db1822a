// Stand-in for the Google Mobile Ads SDK's native ads (com.google.android.gms.ads.nativead): an ad
// service, not rebuilt here. An ad holds its assets; a NativeAdView shows the views it is given.
package com.google.android.gms.ads.nativead

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

class NativeAd(
    val headline: String?,
    val body: String?,
    val callToAction: String?,
    val icon: Image?,
    val mediaContent: MediaContent?,
    val starRating: Double?,
) {
    var isDestroyed = false
        private set

    fun destroy() {
        isDestroyed = true
    }

    class Image(val drawable: Drawable?)

    fun interface OnNativeAdLoadedListener {
        fun onNativeAdLoaded(nativeAd: NativeAd)
    }
}

class MediaContent(val mainImage: Drawable?)

class NativeAdOptions private constructor() {
    class Builder {
        fun build() = NativeAdOptions()
    }
}

class MediaView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    /**
     * Background image only; the SDK's MediaView also plays video.
     */
    fun setMediaContent(content: MediaContent) {
        background = content.mainImage
    }
}

class NativeAdView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    var headlineView: View? = null
    var bodyView: View? = null
    var callToActionView: View? = null
    var iconView: View? = null
    var starRatingView: View? = null
    var mediaView: MediaView? = null
    var boundAd: NativeAd? = null
        private set

    /**
     * Only stores it; the SDK also registers the ad for impressions and clicks.
     */
    fun setNativeAd(ad: NativeAd) {
        boundAd = ad
    }
}
