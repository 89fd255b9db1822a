// Stand-in for an outside ad SDK's platform info, under the name a build tool gave it: it keeps
// the App Set ID handed to it.
package com.vungle.ads.internal.platform

import com.google.android.gms.appset.AppSetIdInfo

class b_2 {
    var appSetId: String? = null
        private set

    companion object {
        @JvmStatic
        fun b(platform: b_2, info: AppSetIdInfo?) {
            platform.appSetId = info?.id
        }
    }
}
