/*
 * Robolectric tests for CompositeHelper, whose constructors pick which of many unrelated roles an
 * instance plays. The roles include a file lock, caption track setup, a registry factory and
 * replies to a method channel. Others are a preference store, a manifest filter, a rollout parser,
 * a remapper of media source events, a playback poster and a websocket wrapper. The rest are a
 * realtime source, a crash report continuation and an entry visitor. Each test builds the helper
 * with the objects for one role, drives that role's methods, and checks the objects it was given.
 */
package app.shared

import android.net.Uri
import android.os.Handler
import android.os.Looper.getMainLooper
import android.util.Pair
import androidx.work.impl.WorkDatabase
import app.ads.ReportController
import app.ads.SettingsTaskHandler
import app.analytics.AnalyticsListener
import app.player.PlayerCore
import app.player.PlayerEventRelay
import appsettings.AppSettings
import backend.BackendConfig
import backend.BackendRegistry
import captions.TrackIds
import com.google.android.gms.ads.AdInspectorError
import components.OptionalComponent
import config.ConfigEntry
import consent.LoadedForm
import core.EntryKey
import failures.ConfigException
import handlers.LooperHandle
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.nio.channels.FileChannel
import java.util.AbstractMap.SimpleImmutableEntry
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import manifest.ManifestParser
import media.PlaybackUpdate
import media.TrackFormat
import media.TrackFormatBuilder
import metadata.AppMetadata
import offline.CopyableManifest
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import playback.SourceHolder
import playback.SourceList
import plugin.ConsentPlugin
import provide.InstanceProvider
import realtime.RealtimeConnection
import realtime.RealtimeTask
import remote.ConfigCache
import remote.ConfigSnapshot
import results.MethodResult
import scheduling.ScheduledTrigger
import settings.PendingConfigs
import source.LoadInfo
import source.MediaData
import source.PeriodId
import tracking.TrackCallback
import tracking.TrackSink
import tracking.TrackWriter
import transport.ReportSender
import websocket.FrameWriter
import websocket.SocketMessage

@RunWith(RobolectricTestRunner::class)
class CompositeHelperTest {
    /**
     * The Robolectric application context, shared by the file lock, database and registry tests.
     */
    private val context = RuntimeEnvironment.getApplication()
    private val calls = ArrayList<List<Any?>>()
    /**
     * A channel result that records every success as a one-item list and every error as a
     * three-item list. notImplemented records nothing.
     */
    private val result = object : MethodResult {
        override fun success(result: Any?) { calls += listOf(result) }
        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { calls += listOf(errorCode, errorMessage, errorDetails) }
        override fun notImplemented() {}
    }

    /**
     * Runs work on a new single-thread executor and waits for it. The preference store throws when
     * called on the main thread.
     */
    private fun <T> offMain(work: () -> T): T = Executors.newSingleThreadExecutor().submit(Callable(work)).get()

    /**
     * Builds a caption format with language "en" and accessibility channel 2. The id may be null,
     * so the generated id can be tested.
     */
    private fun format(mime: String, id: String?) = TrackFormat(TrackFormatBuilder().setMimeType(mime).also { it.id = id; it.language = "en"; it.accessibilityChannel = 2 })

    @Test
    fun fileLockIsExclusiveUntilReleased() {
        val lock = CompositeHelper.acquireFileLock(context)!!
        // A second acquire while the lock is held returns null instead of blocking.
        assertNull(CompositeHelper.acquireFileLock(context))
        lock.releaseFileLock()
        // Releasing the lock closes the file channel behind it, and a new acquire then succeeds.
        assertFalse((lock.first as FileChannel).isOpen)
        CompositeHelper.acquireFileLock(context)!!.releaseFileLock()
    }

    @Test
    fun captionTracksGetCeaFormatsAndRefuseOthers() {
        val sink = object : TrackSink {
            // The sink returns a new writer for each track, so each writer keeps only its own
            // format.
            override fun track(index: Int, name: Int) = TrackWriter()
            override fun endTracks() {}
            override fun addCallback(callback: TrackCallback) {}
        }
        val helper = CompositeHelper(listOf(format("application/cea-608", null), format("application/cea-708", "own")))
        // A format with no id gets the id "1/" plus 3, which is "1/3". A format with its own id,
        // "own", keeps it.
        helper.attachCaptionTracks(sink, TrackIds("1/", 3))
        val formats = (helper.second as Array<TrackWriter>).map { it.format }
        assertEquals(listOf("1/3", "own"), formats.map { it.id })
        assertEquals(listOf("application/cea-608", "application/cea-708"), formats.map { it.mimeType })
        // The accessibility channel of the input format is carried over to the written format.
        assertEquals(2, formats[0].accessibilityChannel)
        val error = assertThrows(IllegalArgumentException::class.java) {
            // Any MIME type other than the two CEA caption types is refused, and the message names
            // the type.
            CompositeHelper(listOf(format("text/vtt", null))).attachCaptionTracks(sink, TrackIds("1/", 3))
        }
        assertEquals("Invalid closed caption MIME type provided: text/vtt", error.message)
    }

    @Test
    fun backendFactoryBuildsANewRegistryEachCall() {
        val config = BackendConfig()
        // Kind 0 with two providers wires a registry factory that reads the context and config
        // through them.
        val factory = CompositeHelper(InstanceProvider { context }, InstanceProvider { config }, 0)
        val registry = factory.get() as BackendRegistry
        assertSame(context, registry.context)
        assertSame(config, registry.config)
        // Each get builds a new registry instead of caching the first.
        assertNotSame(registry, factory.get())
    }

    @Test
    fun channelRepliesReachTheResult() {
        val helper = CompositeHelper(result)
        helper.forwardMessage("hello")
        // A null inspector error is a plain success with a null result.
        helper.onAdInspectorClosed(null)
        // An error becomes an error reply whose code is the number as a string, followed by the
        // message and the domain.
        helper.onAdInspectorClosed(AdInspectorError(3, "closed early", "ads"))
        helper.onSqliteError("no table", hashMapOf("sql" to "x"))
        val plugin = ConsentPlugin()
        val form = LoadedForm()
        // A loaded consent form is stored in the plugin's registry under its hash code and also
        // sent back as a success.
        CompositeHelper(result, plugin, 0).onConsentFormLoadSuccess(form)
        assertSame(form, plugin.registry.forms[form.hashCode()])
        assertEquals(listOf(listOf("hello"), listOf(null), listOf("3", "closed early", "ads"),
            listOf("sqlite_error", "no table", hashMapOf("sql" to "x")), listOf(form)), calls)
    }

    @Test
    fun preferencesAndWorkProgressDeletes() {
        val database = WorkDatabase(context, null)
        val store = CompositeHelper(database)
        // On the main thread even a read is refused with IllegalStateException, so the reads and
        // writes below run on another thread.
        assertThrows(IllegalStateException::class.java) { store.getLongValue("a") }
        offMain {
            store.insert(Preference("a", 5L))
            assertEquals(5L, store.getLongValue("a"))
            assertNull(store.getLongValue("b"))
            // Inserting a null value makes the key read back as null, the same as a key never set.
            store.insert(Preference("a", null))
            assertNull(store.getLongValue("a"))
        }
        val rows = database.writableDatabase
        // Three WorkProgress rows, so each delete below can be checked by the count that remains.
        for (id in listOf("a", "b", "c")) rows.execSQL("INSERT INTO WorkProgress VALUES (?, x'00')", arrayOf(id))
        fun delete(kind: Int, id: String?): Long {
            val query = WorkProgressDeleteQuery(database, kind)
            val statement = query.acquire()
            if (id != null) statement.bindString(1, id)
            statement.executeUpdateDelete()
            query.release(statement)
            return android.database.DatabaseUtils.queryNumEntries(rows, "WorkProgress")
        }
        // Kind 0 deletes only the row with the bound id, so 3 rows minus "b" leaves 2.
        assertEquals(2L, delete(0, "b"))
        // Kind 1 binds no argument and deletes every remaining row.
        assertEquals(0L, delete(1, null))
    }

    @Test
    fun settingsReplyRemovesItsEntry() {
        val pending = PendingConfigs()
        val first = ConfigEntry(1)
        pending.queue.addAll(listOf(first, ConfigEntry(2)))
        // The reply for entry 1 removes that entry only, which leaves generation 2 in the queue.
        CompositeHelper(first, pending, 0).onQueueEntryRemoved(null)
        assertEquals(listOf(2), pending.queue.map { it.generation })
    }

    @Test
    fun manifestParserKeepsOnlyTheKeyedStreams() {
        val manifest = CopyableManifest(listOf("audio", "video", "text"))
        val inner = ManifestParser { _, _ -> manifest }
        val uri = Uri.parse("https://example.org/a.mpd")
        assertSame(manifest, CompositeHelper(inner, null, 0).loadWithHeaders(uri, null))
        // A null key list and an empty one both return the parsed manifest unchanged.
        assertSame(manifest, CompositeHelper(inner, emptyList<Any>(), 0).loadWithHeaders(uri, null))
        // Keys [2, 0] pick streams by index in the given order, so the copy holds "text" then
        // "audio".
        val copy = CompositeHelper(inner, listOf(2, 0), 0).loadWithHeaders(uri, null) as CopyableManifest
        assertEquals(listOf("text", "audio"), copy.streams)
    }

    @Test
    fun rolloutValuesComeFromEitherCacheElseEmpty() {
        fun rollout(key: String) = JSONObject().put("rolloutId", "r-$key").put("variantId", "v").put("affectedParameterKeys", JSONArray().put(key))
        val active = ConfigCache(ConfigSnapshot(JSONObject().put("a", "1"), JSONArray(), 0))
        val defaults = ConfigCache(ConfigSnapshot(JSONObject().put("a", "0").put("b", "2"), JSONArray(), 0))
        val parser = CompositeHelper(active, defaults, 0)
        // Each rollout takes its value from the active cache if that has the key, else from the
        // defaults, else empty. So "a" is 1 rather than 0, "b" is 2, and "c" is empty.
        val set = parser.parseRollouts(ConfigSnapshot(JSONObject(), JSONArray().put(rollout("a")).put(rollout("b")).put(rollout("c")), 7))
        assertEquals(setOf("a=1", "b=2", "c="), set.rollouts.map { (it as rollouts.RolloutBuilder.Rollout).let { r -> "${r.parameterKey}=${r.parameterValue}" } }.toSet())
        assertThrows(ConfigException::class.java) {
            // A rollout entry without its variant and parameter keys makes parsing fail with
            // ConfigException.
            parser.parseRollouts(ConfigSnapshot(JSONObject(), JSONArray().put(JSONObject().put("rolloutId", "r")), 7))
        }
    }

    @Test
    fun mediaSourceEventsAreRemappedAndPostedToAnalytics() {
        val analytics = PlayerCore().analytics
        val events = ArrayList<Int>()
        analytics.listeners.add(AnalyticsListener { time, id, _ ->
            events += id
            // The window index is shifted by the holder's offset, so 1 plus 2 gives 3.
            assertEquals(3, time.windowIndex)
            // The child's uid is paired with the period uid, and the sequence number 7 is kept.
            // Only event 1023 may have a null period.
            assertTrue(time.periodId == PeriodId(Pair.create("child", "p"), 7) || id == 1023 && time.periodId == null)
        })
        // The holder knows only period "p" with sequence 7, so other periods cannot be mapped.
        val holder = SourceHolder("child").apply { indexOffset = 2; periodIds += PeriodId("p", 7) }
        val source = CompositeHelper(holder, SourceList(LooperHandle(getMainLooper()), analytics), 0)
        val id = PeriodId("p", 7)
        val (info, data) = LoadInfo() to MediaData()
        source.onLoadStarted(1, id, info, data)
        source.onLoadCompleted(1, id, info, data)
        source.onLoadRetried(1, id, info, data)
        source.onLoadCanceled(1, id, info, data, IOException(), true)
        source.onDownstreamFormatChanged(1, id, data)
        source.onMediaChunkCanceled(1, id, data)
        source.onUpstreamDiscarded(1, id, 4)
        source.onDrmKeysLoaded(1, id)
        source.onLoadError(1, id, Exception())
        source.onDrmKeysRestored(1, id)
        source.onDrmKeysRemoved(1, id)
        source.onMediaPeriodCreated(1, id)
        // A null period is still forwarded, and gives event 1023 with a null period.
        source.onDrmKeysLoaded(1, null)
        // Period sequence 8 is not in the holder, so this call posts nothing.
        source.onLoadStarted(1, PeriodId("p", 8), info, data)
        // Events are posted to the main looper instead of being delivered inline.
        assertTrue(events.isEmpty())
        shadowOf(getMainLooper()).idle()
        // Thirteen events for fourteen calls: six load and format events, six more from
        // onUpstreamDiscarded to onMediaPeriodCreated, then 1023 again. The call for period 8 adds
        // nothing.
        assertEquals((1000..1005) + (1022..1027) + 1023, events)
    }

    @Test
    fun playbackUpdatesArePostedToTheListener() {
        val player = PlayerCore()
        val update = PlaybackUpdate()
        // A null handler drops the update, and a main-looper handler posts it.
        CompositeHelper(null as Handler?, PlayerEventRelay(player)).postOnHandler(update)
        CompositeHelper(Handler(getMainLooper()), PlayerEventRelay(player)).postOnHandler(update)
        // Nothing reaches the player until the main looper runs.
        assertNull(player.playbackUpdate)
        shadowOf(getMainLooper()).idle()
        assertSame(update, player.playbackUpdate)
    }

    @Test
    fun websocketSendsOneMaskedTextFrameAndQueuesReceivedMessages() {
        val bytes = ByteArrayOutputStream()
        val queued = ArrayList<Runnable>()
        val received = ArrayList<String>()
        val writer = FrameWriter(bytes)
        val socket = CompositeHelper(RealtimeConnection({ queued += it }, { received += it }), writer)
        // Building the socket registers it as the writer's callback.
        assertSame(socket, writer.callback)
        socket.sendText("hi")
        val frame = bytes.toByteArray()
        // 0x81 is a final text frame, and 0x82 is the mask bit plus payload length 2.
        assertEquals(listOf(0x81, 0x82), listOf(frame[0].toInt() and 0xff, frame[1].toInt() and 0xff))
        // The payload at bytes 6 and 7, XORed with the mask at bytes 2 and 3, gives back "hi".
        assertEquals("hi", String(ByteArray(2) { (frame[6 + it].toInt() xor frame[2 + it].toInt()).toByte() }))
        socket.postTask(SocketMessage("{}"))
        // A received message is not delivered at once. It is queued as a Runnable through the
        // connection's first function.
        assertTrue(received.isEmpty())
        // Running the single queued task delivers the message text to the second function.
        queued.single().run()
        assertEquals(listOf("{}"), received)
    }

    @Test
    fun realtimeTriggersRunAndListenersRegisterOnceProvided() {
        val component = OptionalComponent()
        val source = CompositeHelper(component)
        val told = ArrayList<Any?>()
        // The executor runs each task inline, so the listener is told during provide.
        source.submitRequest({ it.run() }, { told += it })
        (source.second as AtomicReference<Any?>).set("stale")
        // Providing the component hands the provider to the waiting listener.
        component.provide { "provider" }
        assertEquals(listOf("provider"), told)
        assertEquals("provider", a4.c_2.last)
        assertNull((source.second as AtomicReference<*>).get())
        val executor = Executors.newSingleThreadScheduledExecutor()
        val task = RealtimeTask()
        // Scheduling runs the task on the executor, and waiting for termination makes sure it has
        // run.
        source.scheduleTask(ScheduledTrigger(executor, task))
        executor.shutdown()
        executor.awaitTermination(5, TimeUnit.SECONDS)
        assertTrue(task.completion.task.isSuccessful)
        // The task's completion ends successfully with a null result.
        assertNull(task.completion.task.result)
    }

    @Test
    fun crashReportsAreSentOnceSettingsArrive() {
        // Builds a controller with two pending reports, "s1" and "s2", and runs the continuation
        // for session "s1" with the given settings. The task it returns must already be complete.
        fun send(attach: Boolean, settings: AppSettings?): ReportSender {
            val controller = ReportController(ReportSender(), AppMetadata())
            controller.pending += listOf("s1", "s2")
            val task = CompositeHelper("s1", SettingsTaskHandler(controller, attach), 0).then(settings)
            assertTrue(task.isComplete)
            return controller.reportSender
        }
        // With no settings, nothing is sent.
        assertEquals(listOf<String>(), send(true, null).sent)
        val onDemand = send(true, AppSettings())
        // With attach true, only the report for "s1" is sent, and "s2" stays stored.
        assertEquals(listOf("s1") to listOf("s2"), onDemand.sent to onDemand.stored)
        // With attach false, both pending reports are sent.
        assertEquals(listOf("s1", "s2"), send(false, AppSettings()).sent)
    }

    @Test
    fun entryVisitorCollectsEntries() {
        val out = ArrayList<Any>()
        val key = EntryKey()
        // visit returns null and adds the key with the second argument as one entry. The third
        // argument is left out.
        assertNull(CompositeHelper(out).visit(key, "v", "ignored"))
        assertEquals(listOf(SimpleImmutableEntry(key, "v")), out)
    }
}
