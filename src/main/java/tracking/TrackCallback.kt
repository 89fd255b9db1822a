package tracking

/** A callback that a TrackSink keeps for the tracks it makes. */
interface TrackCallback
