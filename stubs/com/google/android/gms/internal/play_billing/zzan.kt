// Stand-in for the Play billing service's remote interface, under the name a build tool gave it.
// It answers each request as a store where nothing was paid and nothing is on offer: response
// code 3 (billing unavailable) and no value. A test may override a call to answer otherwise.
package com.google.android.gms.internal.play_billing

import android.os.Bundle
import android.os.ResultReceiver

open class zzan {
    /** Availability check. */
    open fun zzr(apiVersion: Int, packageName: String, extras: Bundle, receiver: ResultReceiver) = unpaid(receiver)

    /** Billing config fetch. */
    open fun zzp(apiVersion: Int, packageName: String, extras: Bundle, receiver: ResultReceiver) = unpaid(receiver)

    /** Reporting details query. */
    open fun zzm(apiVersion: Int, packageName: String, extras: Bundle, receiver: ResultReceiver) = unpaid(receiver)

    private fun unpaid(receiver: ResultReceiver) =
        receiver.send(3, Bundle().apply { putString("DEBUG_MESSAGE", "Billing is unavailable.") })
}
