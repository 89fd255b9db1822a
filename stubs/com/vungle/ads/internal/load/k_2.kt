// Stand-in for a Vungle ad SDK ad loader (com.vungle), an ad service, under the name a build tool
// gave it: a hands a call's response to its callback, b the call's failure.
package com.vungle.ads.internal.load

import app.async.AsyncCall
import com.vungle.ads.internal.network.j_2

object k_2 {
    @JvmStatic
    fun a(callback: l_2?, call: AsyncCall?, response: j_2?) {
        callback!!.response = response
    }

    @JvmStatic
    fun b(callback: l_2?, failure: Throwable?, call: AsyncCall?) {
        callback!!.failure = failure
    }
}
