// Stand-in for the Unity ad SDK's initialization listener (com.unity3d.ads), an ad service.
package com.unity3d.ads

interface IUnityAdsInitializationListener {
    fun onInitializationFailed(error: UnityAds.UnityAdsInitializationError?, message: String?)
}
