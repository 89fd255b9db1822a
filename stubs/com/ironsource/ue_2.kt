// Stand-in for an IronSource ad SDK native-ad object (com.ironsource), an ad service, under the
// name a build tool gave it: Q records the loaded ad's data and view binder it is handed.
package com.ironsource

import com.ironsource.mediationsdk.ads.nativead.AdapterNativeAdData
import com.ironsource.mediationsdk.adunit.adapter.internal.nativead.AdapterNativeAdViewBinder

class ue_2 {
    var adData: AdapterNativeAdData? = null
    var viewBinder: AdapterNativeAdViewBinder? = null

    companion object {
        @JvmStatic
        fun Q(ad: ue_2?, adData: AdapterNativeAdData?, viewBinder: AdapterNativeAdViewBinder?) {
            ad!!.adData = adData
            ad.viewBinder = viewBinder
        }
    }
}
