// Stand-in for a Vungle ad SDK asset loader (com.vungle), an ad service, under the name a build
// tool gave it: b tells a download listener that an asset's request succeeded.
package com.vungle.ads.internal.load

import com.vungle.ads.internal.downloader.d_2
import com.vungle.ads.internal.downloader.n_2

object e_2 {
    @JvmStatic
    fun b(listener: d_2?, asset: j_2?, request: n_2?) {
        listener!!.asset = asset
        listener.request = request
    }
}
