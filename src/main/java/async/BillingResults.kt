package async

/** The outcome of a billing request: the service's response code and its message. */
class BillingResult(@JvmField val responseCode: Int, @JvmField val debugMessage: String)

/** Results the client hands out itself, when a request never reached the service. */
object BillingResults {
    @JvmField
    val DISCONNECTED = BillingResult(-1, "Service connection is disconnected.")

    @JvmField
    val ERROR = BillingResult(6, "An internal error occurred.")
}
