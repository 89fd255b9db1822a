package app.analytics

import app.player.PlayerCore
import source.PeriodId

/** Tracks the player's queue of media periods: which one plays, which one is read, which is current. */
class PeriodTracker {
    var queue: List<PeriodId> = emptyList()
    var playingPeriod: PeriodId? = null
    var readingPeriod: PeriodId? = null
    var currentPeriod: PeriodId? = null

    /** Scratch holder for the period the player is at. */
    val period = Period()

    /** The tracked periods that the last timeline given to [update] holds. */
    var inTimeline: Set<PeriodId> = emptySet()

    fun update(timeline: List<Any>) {
        inTimeline = (queue + listOfNotNull(playingPeriod, readingPeriod, currentPeriod)).filterTo(HashSet()) { it.uid in timeline }
    }

    class Period {
        var uid: Any? = null
    }

    companion object {
        /** The queued period the player is at; with an empty queue, the playing one if the player is at it. */
        fun findCurrentPeriod(player: PlayerCore, queue: List<PeriodId>, playing: PeriodId?, period: Period): PeriodId? {
            period.uid = player.currentTimeline().getOrNull(player.currentIndex) ?: return null
            return queue.firstOrNull { it.uid == period.uid } ?: playing?.takeIf { queue.isEmpty() && it.uid == period.uid }
        }
    }
}
