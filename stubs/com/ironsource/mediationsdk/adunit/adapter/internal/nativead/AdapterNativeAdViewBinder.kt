// Stand-in for the IronSource ad SDK's native-ad view binder (com.ironsource), an ad service.
package com.ironsource.mediationsdk.adunit.adapter.internal.nativead

open class AdapterNativeAdViewBinder
