// Stand-in for a Vungle ad SDK download listener (com.vungle), an ad service, under the name a build tool gave it.
package com.vungle.ads.internal.downloader

class i_2
