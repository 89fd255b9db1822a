// Stand-in for a Vungle ad SDK network response (com.vungle), an ad service, under the name a build tool gave it.
package com.vungle.ads.internal.network

class j_2
