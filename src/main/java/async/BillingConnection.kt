package async

import android.content.Context
import android.util.Log
import callbacks.ResultListener
import com.google.android.gms.internal.play_billing.zzan

/**
 * The app's connection to the Play billing service. [service] is set while the service is bound;
 * SwitchTask kinds 0 to 2 send their requests through it.
 */
class BillingConnection(val context: Context, val clientVersion: String, val sessionId: Int) {
    val serviceLock = Any()
    var service: zzan? = null
    val clientTimestamp: Long = System.currentTimeMillis()
    val reporter = BillingReporter()

    fun failCheckRequest(listener: ResultListener, result: BillingResult, reason: Int, e: Exception?) =
        fail(listener, result, reason, e)

    fun failFetchRequest(listener: ResultListener, result: BillingResult, reason: Int, e: Exception?) =
        fail(listener, result, reason, e)

    fun failQueryRequest(listener: ResultListener, result: BillingResult, reason: Int, e: Exception?) =
        fail(listener, result, reason, e)

    /** Reports why a request failed, then hands its result to the listener. */
    private fun fail(listener: ResultListener, result: BillingResult, reason: Int, e: Exception?) {
        reporter.report(sessionId, "request failed, reason $reason: ${result.debugMessage}", e)
        listener.onResult(result, null)
    }
}

/** Logs what went wrong with a billing request. */
class BillingReporter {
    fun report(sessionId: Int, message: String, e: Exception?) {
        Log.w("BillingClient", "session $sessionId: $message", e)
    }
}
