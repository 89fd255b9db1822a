// Stand-in for a Vungle ad SDK network callback (com.vungle), an ad service, under the name a
// build tool gave it: it records the response or the failure of its call.
package com.vungle.ads.internal.load

import com.vungle.ads.internal.network.j_2

class l_2 {
    var response: j_2? = null
    var failure: Throwable? = null
}
