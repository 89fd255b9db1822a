// Stand-in for an outside ad SDK's ad, under the name a build tool gave it: it records the view
// whose impression it was told of.
package com.vungle.ads

import android.view.View

class t1_2 {
    var impressionView: View? = null
        private set

    companion object {
        @JvmStatic
        fun c(ad: t1_2, view: View) {
            ad.impressionView = view
        }
    }
}
