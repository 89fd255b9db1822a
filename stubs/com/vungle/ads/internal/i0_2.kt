// Stand-in for an outside ad SDK's impression listener, under the name a build tool gave it.
package com.vungle.ads.internal

import android.view.View

interface i0_2 {
    fun onImpression(nativeAdView: View)
}
