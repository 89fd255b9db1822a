/*
 * Declares a sink that returns a TrackWriter per index and name, ends tracks and registers
 * callbacks.
 */
package tracking

import kotlin.jvm.internal.b0_2

/**
 * Sink that creates tracks.
 */
interface TrackSink {
    fun track(index: Int, name: Int): TrackWriter

    fun endTracks()

    fun addCallback(callback: TrackCallback)

    companion object {
        @JvmField
        val EMPTY: b0_2 = b0_2(0)
    }
}
