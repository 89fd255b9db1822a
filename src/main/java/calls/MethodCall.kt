package calls

/**
 * A method call from the Dart side: its name and its arguments, a map for the calls here.
 */
class MethodCall(@JvmField val method: String?, @JvmField val arguments: Any?) {
    @Suppress("UNCHECKED_CAST")
    fun <T> argument(key: String): T? = (arguments as? Map<*, *>)?.get(key) as T?
}
