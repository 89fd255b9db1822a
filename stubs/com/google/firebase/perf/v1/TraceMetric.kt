// Stand-in for Firebase Performance's trace metric message (com.google.firebase.perf.v1).
package com.google.firebase.perf.v1

class TraceMetric
