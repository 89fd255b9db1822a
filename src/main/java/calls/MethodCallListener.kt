/*
 * Receives one Dart method call and answers it through the result.
 */
package calls

import results.MethodResult

interface MethodCallListener {
    fun onMethodCall(call: MethodCall, result: MethodResult)
}
