package profiling

import android.os.Trace

/** Opens a trace section on the calling thread; the caller ends it with Trace.endSection(). */
object TraceScope {
    @JvmStatic
    fun begin(name: String): TraceScope {
        Trace.beginSection(name)
        return this
    }
}
