/*
 * Each listener callback, from the source, DRM and app-level interfaces, becomes a numeric event
 * id plus a payload and goes through send to sendEvent, which hands it to every registered
 * listener. Those callbacks stamp the event with the window and period they are given.
 * newEventTime is the separate way to derive a time from the player's timeline and the period
 * tracker's reading period.
 */
package app.analytics

import app.player.PlayerCore
import app.source.LoadData
import drm.DrmEventListener
import java.io.IOException
import java.util.concurrent.CopyOnWriteArrayList
import source.LoadInfo
import source.MediaData
import source.PeriodId
import source.SourceEventListener

/**
 * Turns the player's, the media sources' and the DRM sessions' events into timed events for its
 * listeners. Event ids are those of the event each call carries.
 */
class AnalyticsCollector(val player: PlayerCore) : SourceEventListener, DrmEventListener,
    app.source.SourceEventListener, app.drm.SessionEventListener {
    @JvmField
    val periodTracker = PeriodTracker()

    /**
     * A copy-on-write list, so each sendEvent loop walks a snapshot: listeners added or removed
     * during a dispatch take effect from the next event, and nothing throws for concurrent
     * changes.
     */
    @JvmField
    val listeners = CopyOnWriteArrayList<AnalyticsListener>()

    /**
     * An event time for the period being read, at its window in the player's timeline; the current
     * window when there is none or the timeline lacks it.
     */
    fun newEventTime(): EventTime {
        // The timeline holds one period uid per window, so a uid's index in it is the window
        // index. For example, with timeline [a, b, c] and reading uid b, the window is 1.
        val reading = periodTracker.readingPeriod
        // A null reading period, or a uid missing from the timeline (indexOf gives -1), both leave
        // -1 here.
        val window = reading?.let { player.currentTimeline().indexOf(it.uid) } ?: -1
        // On -1 the player's current index is used, but the reading period is still kept as the
        // period id.
        return EventTime(if (window >= 0) window else player.currentIndex, reading)
    }

    fun sendEvent(time: EventTime, eventId: Int, event: Any?) {
        // Listeners are called in registration order and all share the same EventTime instance.
        for (listener in listeners) listener.onEvent(time, eventId, event)
    }

    /**
     * Builds a fresh EventTime from the window and period the event carries, not from
     * newEventTime.
     */
    private fun send(windowIndex: Int, periodId: PeriodId?, eventId: Int, event: Any?) =
        sendEvent(EventTime(windowIndex, periodId), eventId, event)

    /** A DRM session manager error. */
    fun onSessionError(windowIndex: Int, periodId: PeriodId?, error: Exception?) = send(windowIndex, periodId, 1024, error)

    override fun onError(windowIndex: Int, periodId: PeriodId?, error: Exception?) = onSessionError(windowIndex, periodId, error)

    override fun onLoadError(windowIndex: Int, periodId: PeriodId?, error: Exception?) = onSessionError(windowIndex, periodId, error)

    override fun onLoadData(windowIndex: Int, periodId: PeriodId?, data: LoadData?) = send(windowIndex, periodId, 1004, data)

    /**
     * The payload is a positional list, [loadInfo, mediaData], so listeners read it by index.
     */
    override fun onLoadStarted(windowIndex: Int, periodId: PeriodId?, loadInfo: LoadInfo?, mediaData: MediaData?) =
        send(windowIndex, periodId, 1000, listOf(loadInfo, mediaData))

    override fun onLoadCompleted(windowIndex: Int, periodId: PeriodId?, loadInfo: LoadInfo?, mediaData: MediaData?) =
        send(windowIndex, periodId, 1001, listOf(loadInfo, mediaData))

    override fun onLoadRetried(windowIndex: Int, periodId: PeriodId?, loadInfo: LoadInfo?, mediaData: MediaData?) =
        send(windowIndex, periodId, 1002, listOf(loadInfo, mediaData))

    /**
     * The payload extends the load list to [loadInfo, mediaData, error, wasCanceled], in that
     * order.
     */
    override fun onLoadCanceled(
        windowIndex: Int, periodId: PeriodId?, loadInfo: LoadInfo?, mediaData: MediaData?, error: IOException?, wasCanceled: Boolean
    ) = send(windowIndex, periodId, 1003, listOf(loadInfo, mediaData, error, wasCanceled))

    override fun onDownstreamFormatChanged(windowIndex: Int, periodId: PeriodId?, mediaData: MediaData?) =
        send(windowIndex, periodId, 1004, mediaData)

    override fun onMediaChunkCanceled(windowIndex: Int, periodId: PeriodId?, mediaData: MediaData?) =
        send(windowIndex, periodId, 1005, mediaData)

    /**
     * The discarded index travels as a boxed Int payload.
     */
    override fun onUpstreamDiscarded(windowIndex: Int, periodId: PeriodId?, index: Int) = send(windowIndex, periodId, 1022, index)

    /**
     * DRM key events carry no payload; the event id alone says what happened.
     */
    override fun onDrmKeysLoaded(windowIndex: Int, periodId: PeriodId?) = send(windowIndex, periodId, 1023, null)

    override fun onDrmKeysRestored(windowIndex: Int, periodId: PeriodId?) = send(windowIndex, periodId, 1025, null)

    override fun onDrmKeysRemoved(windowIndex: Int, periodId: PeriodId?) = send(windowIndex, periodId, 1026, null)

    override fun onMediaPeriodCreated(windowIndex: Int, periodId: PeriodId?) = send(windowIndex, periodId, 1027, null)
}
