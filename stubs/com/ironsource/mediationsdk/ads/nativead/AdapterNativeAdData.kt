// Stand-in for the IronSource ad SDK's native-ad data (com.ironsource), an ad service.
package com.ironsource.mediationsdk.ads.nativead

open class AdapterNativeAdData
