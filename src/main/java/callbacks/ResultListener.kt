package callbacks

import async.BillingResult

/** Gets the result of a billing request, and the value asked for when there is one. */
fun interface ResultListener {
    fun onResult(result: BillingResult, value: Any?)
}
