// Stand-in for an outside library's holder of a deferred value, under the name a build tool gave it.
package i5

import java.util.concurrent.atomic.AtomicReference

class e_2 {
    @JvmField
    val b = AtomicReference<Any?>()
}
