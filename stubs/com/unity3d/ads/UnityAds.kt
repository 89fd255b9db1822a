// Stand-in for the Unity ad SDK's entry class (com.unity3d.ads), an ad service: its error kinds.
package com.unity3d.ads

object UnityAds {
    enum class UnityAdsLoadError { INTERNAL_ERROR, NO_FILL }

    enum class UnityAdsInitializationError { INTERNAL_ERROR }
}
