// Stand-in for a Vungle ad SDK download listener (com.vungle), an ad service, under the name a
// build tool gave it: it records the asset and request whose download succeeded.
package com.vungle.ads.internal.downloader

import com.vungle.ads.internal.load.j_2

class d_2 {
    var asset: j_2? = null
    var request: n_2? = null
}
