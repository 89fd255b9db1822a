// Stand-in for the Unity ad SDK's properties (com.unity3d.services), an ad service: a tells an
// initialization listener that initialization failed.
package com.unity3d.services.core.properties

import com.unity3d.ads.IUnityAdsInitializationListener
import com.unity3d.ads.UnityAds

object SdkProperties {
    @JvmStatic
    fun a(listener: IUnityAdsInitializationListener?, error: UnityAds.UnityAdsInitializationError?, message: String?) {
        listener?.onInitializationFailed(error, message)
    }
}
