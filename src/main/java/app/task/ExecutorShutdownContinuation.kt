/*
 * Wraps another k_2 so that each call to B or C is forwarded to the delegate, and the executor is
 * then shut down even when the delegate throws.
 */
package app.task

import app.metadata.LoadedMetadata
import java.util.concurrent.ThreadPoolExecutor

class ExecutorShutdownContinuation(
    val delegate: kotlin.jvm.internal.k_2,
    val executor: ThreadPoolExecutor
) : kotlin.jvm.internal.k_2() {

    override fun B(e: Throwable?) {
        try {
            delegate.B(e)
        } finally {
            executor.shutdown()
        }
    }

    override fun C(value: LoadedMetadata?) {
        try {
            delegate.C(value)
        } finally {
            executor.shutdown()
        }
    }
}
