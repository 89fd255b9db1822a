package app.player

import app.analytics.AnalyticsCollector
import media.PlaybackUpdate

/** The player: its analytics, its timeline and the playback update it last took in. */
class PlayerCore {
    @JvmField
    val analytics = AnalyticsCollector(this)

    /** Uids of the timeline's periods, one period to a window. */
    var timeline: List<Any> = emptyList()
    var currentIndex = 0
    var playbackUpdate: PlaybackUpdate? = null

    fun currentTimeline() = timeline
}
