// Stand-in for an outside library's handoff of a provided value, under the name a build tool gave
// it: t keeps the last value handed to it.
package a4

object c_2 {
    @JvmStatic
    var last: Any? = null
        private set

    @JvmStatic
    fun t(value: Any?) {
        last = value
    }
}
