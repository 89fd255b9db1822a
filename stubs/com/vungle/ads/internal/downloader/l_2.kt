// Stand-in for the Vungle ad SDK's downloader (com.vungle), an ad service, under the name a build
// tool gave it: a records the request it is to download and the listener to tell.
package com.vungle.ads.internal.downloader

class l_2 {
    var request: n_2? = null
    var listener: i_2? = null

    companion object {
        @JvmStatic
        fun a(downloader: l_2?, request: n_2?, listener: i_2?) {
            downloader!!.request = request
            downloader.listener = listener
        }
    }
}
