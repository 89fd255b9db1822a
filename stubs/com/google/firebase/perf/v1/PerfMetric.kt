// Stand-in for Firebase Performance's metric message (com.google.firebase.perf.v1): a builder
// that holds one trace, network-request or gauge metric.
package com.google.firebase.perf.v1

class PerfMetric(val traceMetric: TraceMetric?, val networkRequestMetric: NetworkRequestMetric?, val gaugeMetric: GaugeMetric?) {
    class Builder {
        private var trace: TraceMetric? = null
        private var networkRequest: NetworkRequestMetric? = null
        private var gauge: GaugeMetric? = null

        fun setTraceMetric(metric: TraceMetric?) = apply { trace = metric }

        fun setNetworkRequestMetric(metric: NetworkRequestMetric?) = apply { networkRequest = metric }

        fun setGaugeMetric(metric: GaugeMetric?) = apply { gauge = metric }

        fun build() = PerfMetric(trace, networkRequest, gauge)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}
