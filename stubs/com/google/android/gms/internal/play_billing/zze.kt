// Stand-in for the Play billing library's request helper, under the name a build tool gave it:
// it puts the client's version and timestamp into a request's extras.
package com.google.android.gms.internal.play_billing

import android.os.Bundle

object zze {
    @JvmStatic
    fun zze(clientVersion: String, timestamp: Long): Bundle = zzc(Bundle(), clientVersion, timestamp)

    @JvmStatic
    fun zzc(extras: Bundle, clientVersion: String, timestamp: Long): Bundle {
        extras.putString("clientVersion", clientVersion)
        extras.putLong("clientTimestamp", timestamp)
        return extras
    }
}
