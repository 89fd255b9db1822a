package app.transport

import app.metrics.ProcessState
import com.google.firebase.perf.v1.PerfMetric

/** Builds each performance metric and queues it, with the app's process state, for sending. */
class MetricTransport {
    val queue = ArrayList<Pair<PerfMetric, ProcessState?>>()

    fun dispatch(metric: PerfMetric.Builder, state: ProcessState?) {
        queue.add(metric.build() to state)
    }
}
