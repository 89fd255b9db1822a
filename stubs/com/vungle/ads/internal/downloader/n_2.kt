// Stand-in for a Vungle ad SDK download request (com.vungle), an ad service, under the name a build tool gave it.
package com.vungle.ads.internal.downloader

class n_2
