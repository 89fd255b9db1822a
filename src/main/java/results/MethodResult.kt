package results

/**
 * The reply to one method call from the Dart side; exactly one of these is called.
 */
interface MethodResult {
    fun success(result: Any?)

    fun error(errorCode: String, errorMessage: String?, errorDetails: Any?)

    fun notImplemented()
}
