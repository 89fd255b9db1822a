// Stand-in for a Vungle ad SDK ad asset (com.vungle), an ad service, under the name a build tool gave it.
package com.vungle.ads.internal.load

class j_2
