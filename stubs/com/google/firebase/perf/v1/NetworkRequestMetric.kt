// Stand-in for Firebase Performance's network-request metric message (com.google.firebase.perf.v1).
package com.google.firebase.perf.v1

class NetworkRequestMetric
