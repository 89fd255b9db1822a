package async

import android.os.Bundle
import android.os.ResultReceiver
import callbacks.ResultListener

/**
 * Turns the billing service's answer (response code, message and, under [key], the value asked
 * for) into a result for the listener.
 */
open class BillingResultReceiver(
    private val listener: ResultListener,
    private val reporter: BillingReporter,
    private val sessionId: Int,
    private val key: String?,
) : ResultReceiver(null) {

    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
        val result = BillingResult(resultCode, resultData?.getString("DEBUG_MESSAGE") ?: "")
        if (resultCode != 0) {
            reporter.report(sessionId, "answer $resultCode: ${result.debugMessage}", null)
        }
        listener.onResult(result, key?.let { resultData?.getString(it) })
    }
}

/** The answer to an availability check: a result alone. */
class CheckResultReceiver(listener: ResultListener, reporter: BillingReporter, sessionId: Int) :
    BillingResultReceiver(listener, reporter, sessionId, null)

/** The answer to a billing config fetch: the config, if the service has one. */
class FetchResultReceiver(listener: ResultListener, reporter: BillingReporter, sessionId: Int) :
    BillingResultReceiver(listener, reporter, sessionId, "BILLING_CONFIG")

/** The answer to a reporting details query: the details, if the service has them. */
class QueryResultReceiver(listener: ResultListener, reporter: BillingReporter, sessionId: Int) :
    BillingResultReceiver(listener, reporter, sessionId, "REPORTING_DETAILS")
