// Stand-in for Firebase Performance's gauge metric message (com.google.firebase.perf.v1).
package com.google.firebase.perf.v1

class GaugeMetric
