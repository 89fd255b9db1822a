// Stand-in for the Unity ad SDK's load operation (com.unity3d.services), an ad service: b records
// the load error and message it is told.
package com.unity3d.services.ads.operation.load

import com.unity3d.ads.UnityAds

class LoadOperationState {
    var error: UnityAds.UnityAdsLoadError? = null
    var message: String? = null

    companion object {
        @JvmStatic
        fun b(state: LoadOperationState?, error: UnityAds.UnityAdsLoadError?, message: String?) {
            state!!.error = error
            state.message = message
        }
    }
}
