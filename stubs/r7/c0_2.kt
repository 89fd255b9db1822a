// Stand-in for an outside crash-reporting library's task executor, under the name a build tool
// gave it.
package r7

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object c0_2 {
    @JvmField
    val a: ExecutorService = Executors.newSingleThreadExecutor { Thread(it).apply { isDaemon = true } }
}
