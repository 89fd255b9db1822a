/*
 * Tests one TaskRunnable(target, argument, extra, type) whose type number decides what run() does
 * with the three objects. Each test builds a runnable through the run helper, which executes it on
 * the calling thread. It then checks the framework, database or library objects passed in. The
 * cases cover the font load, view and fragment transitions, player queue and format events,
 * session replies, writes, SQL, work processing and crash logging. The rest are performance
 * metrics and ad SDK callbacks. A custom runner loads the two work types outside the Robolectric
 * sandbox so the code under test can use them.
 */
package app.task

import android.app.Activity
import android.app.SharedElementCallback
import android.content.ComponentName
import android.content.IntentFilter
import android.content.pm.ProviderInfo
import android.database.sqlite.SQLiteDatabase
import android.graphics.Rect
import android.net.Uri
import android.os.Handler
import android.os.Looper.getMainLooper
import android.view.View
import android.view.ViewGroup.LayoutParams
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.f_2
import androidx.fragment.app.n1_2
import androidx.fragment.app.o_2
import androidx.fragment.app.t1_2
import app.ads.CrashController
import app.ads.CrashHandler
import app.ads.CrashReporter
import app.ads.SessionReporter
import app.analytics.AnalyticsListener
import app.analytics.FormatChangeEvent
import app.async.AsyncCall
import app.collections.ListBuilder
import app.concurrent.ResultFuture
import app.config.ConfigValues
import app.db.QueryStatement
import app.drm.SessionEventDispatcher
import app.metadata.LoadedMetadata
import app.metrics.ProcessState
import app.player.DecoderEvaluation
import app.player.PlayerCore
import app.player.PlayerEventRelay
import app.player.QueueUpdater
import app.session.SessionData
import app.shared.CompositeHelper
import app.shared.ListenerHolder
import app.source.LoadData
import app.source.SourceEventDispatcher
import app.streaming.MessageSender
import app.streaming.ResponseHandler
import app.streaming.ResponseMessage
import app.streaming.SessionClient
import app.transport.MetricTransport
import app.video.VideoEventHelper
import app.video.VideoEventListener
import app.work.ExecutionListener
import app.work.WorkGenerationalId
import app.work.WorkProcessor
import app.work.WorkSpec
import app.work.WorkerRunner
import com.google.android.gms.common.util.BiConsumer
import com.google.firebase.perf.session.SessionManager
import com.google.firebase.perf.v1.GaugeMetric
import com.google.firebase.perf.v1.NetworkRequestMetric
import com.google.firebase.perf.v1.TraceMetric
import com.ironsource.mediationsdk.ads.nativead.AdapterNativeAdData
import com.ironsource.mediationsdk.adunit.adapter.internal.nativead.AdapterNativeAdViewBinder
import com.ironsource.ue_2
import com.unity3d.ads.IUnityAdsInitializationListener
import com.unity3d.ads.UnityAds
import com.unity3d.services.ads.operation.load.LoadOperationState
import com.unity3d.services.core.webview.WebView
import com.vungle.ads.internal.downloader.d_2
import com.vungle.ads.internal.downloader.i_2
import com.vungle.ads.internal.downloader.l_2
import com.vungle.ads.internal.downloader.n_2
import com.vungle.ads.internal.load.j_2
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.OutputStream
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import media.TrackFormat
import media.TrackFormatBuilder
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.model.FrameworkMethod
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.internal.bytecode.InstrumentationConfiguration
import source.PeriodId
import com.vungle.ads.internal.load.l_2 as LoadCallback
import com.vungle.ads.internal.network.j_2 as Response

/** Robolectric keeps kotlin.* out of its sandbox, so the app.work types that k_2.q uses must stay out too. */
class WorkOutsideSandbox(test: Class<*>) : RobolectricTestRunner(test) {
    /**
     * Starts from the default sandbox configuration and only adds the exclusions for the two work
     * classes.
     */
    override fun createClassLoaderConfig(method: FrameworkMethod?): InstrumentationConfiguration =
        InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
            .doNotAcquireClass(WorkSpec::class.java.name).doNotAcquireClass(WorkGenerationalId::class.java.name).build()
}

@RunWith(WorkOutsideSandbox::class)
class TaskRunnableTest {
    private val app = RuntimeEnvironment.getApplication()
    private val id = PeriodId("p", 1)

    /**
     * Builds a new runnable for every call and runs it synchronously, so effects can be checked
     * right after.
     */
    private fun run(target: Any?, argument: Any?, extra: Any?, type: Int) = TaskRunnable(target, argument, extra, type).run()

    @Test
    fun fontMetadataLoadShutsTheExecutorDownAfterFailureAndSuccess() {
        val results = ArrayList<Any?>()
        val callback = object : kotlin.jvm.internal.k_2() {
            // Failures are recorded as the Throwable, and successes as the loaded font bytes
            // decoded to a string.
            override fun B(error: Throwable?) { results += error }
            override fun C(metadata: LoadedMetadata?) { results += String(metadata!!.font) }
        }
        fun load() {
            val executor = ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, LinkedBlockingQueue())
            // Type 0 runs the font load and gets the executor as extra.
            executor.execute(TaskRunnable(QUrlSchemeHandler(app), callback, executor, 0))
            // awaitTermination returns true without a shutdown call here, because the task shuts
            // the executor down itself after calling back.
            assertTrue(executor.awaitTermination(5, TimeUnit.SECONDS))
        }
        load()
        // With no font provider installed, the load fails with a RuntimeException.
        assertTrue(results.single() is RuntimeException)
        val provider = ProviderInfo().apply { authority = "fonts"; packageName = app.packageName; name = "Fonts" }
        shadowOf(app.packageManager).addOrUpdateProvider(provider)
        // A provider with authority "fonts" that answers the emoji font action, plus a stream for
        // its font URI, lets the second load read "font".
        shadowOf(app.packageManager).addIntentFilterForProvider(
            ComponentName(app.packageName, "Fonts"), IntentFilter("androidx.content.action.LOAD_EMOJI_FONT"))
        shadowOf(app.contentResolver).registerInputStream(Uri.parse("content://fonts/emojicompat-emoji-font"), "font".byteInputStream())
        load()
        assertEquals("font", results[1])
    }

    @Test
    fun animationEndEndsTheViewTransitionAndCompletesTheEffect() {
        val container = FrameLayout(app)
        val child = View(app)
        container.addView(child)
        container.startViewTransition(child)
        container.removeView(child)
        // startViewTransition keeps the removed child attached to the container until the
        // transition ends.
        assertSame(container, child.parent)
        val operation = t1_2(Fragment())
        val effect = f_2(f_2.Info(operation))
        // Type 1 ends the view transition, which detaches the child, and marks the effect
        // completed on its operation.
        run(container, child, effect, 1)
        assertNull(child.parent)
        assertEquals(listOf(effect), operation.completedEffects)
    }

    @Test
    fun sharedElementEndGoesToTheOutFragmentOnPopElseTheInFragment() {
        val ends = ArrayList<Any>()
        fun fragment(name: String) = Fragment().apply {
            setEnterSharedElementCallback(object : SharedElementCallback() {
                override fun onSharedElementEnd(names: List<String>, views: List<View>, snapshots: List<View>?) {
                    ends.add(listOf(name, names, views))
                }
            })
        }
        val view = View(app)
        val lastIn = t1_2(fragment("in"))
        val firstOut = t1_2(fragment("out"))
        // With false, the in fragment's enter callback gets the names and views.
        run(lastIn, firstOut, o_2(false, mapOf("hero" to view)), 2)
        // With true, the same end goes to the out fragment instead.
        run(lastIn, firstOut, o_2(true, mapOf("hero" to view)), 2)
        assertEquals(listOf(listOf("in", listOf("hero"), listOf(view)), listOf("out", listOf("hero"), listOf(view))), ends)
    }

    @Test
    fun epicenterRectTakesAnAttachedViewsScreenBounds() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = View(activity)
        activity.setContentView(view, LayoutParams(40, 30))
        shadowOf(getMainLooper()).idle()
        val rect = Rect(1, 2, 3, 4)
        // A view that is not attached leaves the rect unchanged.
        run(n1_2(), View(activity), rect, 3)
        assertEquals(Rect(1, 2, 3, 4), rect)
        run(n1_2(), view, rect, 3)
        val location = IntArray(2).also { view.getLocationOnScreen(it) }
        // An attached view sets the rect to its screen position plus its 40 by 30 size.
        assertEquals(Rect(location[0], location[1], location[0] + 40, location[1] + 30), rect)
    }

    @Test
    fun queueUpdateSetsThePeriodsOnlyFromANonEmptyQueue() {
        val player = PlayerCore().apply { timeline = listOf("a", "b"); currentIndex = 1 }
        val tracker = player.analytics.periodTracker
        val (a, b, c) = listOf(PeriodId("a", 0), PeriodId("b", 1), PeriodId("c", 2))
        // Type 4 sets the queue from the list, with b as the reading period.
        run(QueueUpdater(player.analytics), ListBuilder().add(a).add(b).add(c), b, 4)
        assertEquals(listOf(a, b, c), tracker.queue)
        // Playing is the first queued period, and reading and current are b. Only a and b are in
        // the timeline ["a", "b"], so c is left out of inTimeline.
        assertEquals(listOf(a, b, b, setOf(a, b)), listOf(tracker.playingPeriod, tracker.readingPeriod, tracker.currentPeriod, tracker.inTimeline))
        player.timeline = listOf("c")
        // An empty queue clears the queue and the in-timeline set, but keeps the playing, reading
        // and current periods.
        run(QueueUpdater(player.analytics), ListBuilder(), null, 4)
        assertEquals(emptyList<PeriodId>(), tracker.queue)
        assertEquals(listOf(a, b, b, emptySet<PeriodId>()), listOf(tracker.playingPeriod, tracker.readingPeriod, tracker.currentPeriod, tracker.inTimeline))
    }

    @Test
    fun inputFormatChangesSendEvents1009And1017AtTheReadingPeriod() {
        // The intro plays while the song is read ahead: the events are the song's window.
        val player = PlayerCore().apply { timeline = listOf("intro", "song") }
        val song = PeriodId("song", 2)
        // Format change events are reported at the reading period, not the playing one.
        player.analytics.periodTracker.readingPeriod = song
        val events = ArrayList<FormatChangeEvent>()
        player.analytics.listeners += AnalyticsListener { time, eventId, event ->
            event as FormatChangeEvent
            // The event id is 1009 + 8 × (1 − tag), so tag 1 gives 1009 and tag 0 gives 1017.
            // Window 1 is the song's index in the timeline.
            assertEquals(listOf(eventId, time, song, 1), listOf(1009 + 8 * (1 - event.tag), event.eventTime, time.periodId, time.windowIndex))
            events += event
        }
        val format = TrackFormat(TrackFormatBuilder())
        val evaluation = DecoderEvaluation()
        run(ListenerHolder(PlayerEventRelay(player)), format, evaluation, 6)
        // Type 6 through ListenerHolder sends tag 1, and type 13 through the handler-based helper
        // sends tag 0. Both pass the same format and evaluation.
        run(CompositeHelper(Handler(getMainLooper()), PlayerEventRelay(player)), format, evaluation, 13)
        assertEquals(listOf(1, 0), events.map { it.tag })
        events.forEach { assertSame(format, it.format); assertSame(evaluation, it.evaluation) }
    }

    @Test
    fun dispatcherEventsReachTheListenerWithTheDispatchersWindowAndPeriod() {
        val analytics = PlayerCore().analytics
        val events = ArrayList<Any?>()
        analytics.listeners += AnalyticsListener { time, eventId, event -> events.add(listOf(eventId, time.windowIndex, time.periodId, event)) }
        val error = Exception()
        val data = LoadData()
        // Type 7 sends event 1024 with the error, at the dispatcher's window 2 and period.
        run(SessionEventDispatcher(2, id), analytics, error, 7)
        // Type 10 sends event 1004 with the load data, at window 3.
        run(SourceEventDispatcher(3, id), analytics, data, 10)
        assertEquals(listOf(listOf(1024, 2, id, error), listOf(1004, 3, id, data)), events)
    }

    @Test
    fun sessionResponseStoresTheSessionAndTakesInAPayload() {
        val client = SessionClient()
        val requests = client.connection.tracker.requests
        // Type 8 stores the session id and records the payload under the message id, 7.
        run(ResponseHandler(client.connection), "s1", ResponseMessage(7, "answer"), 8)
        assertEquals("s1", client.sessionId)
        assertEquals(mapOf(7 to "answer"), requests.answered)
        // A null payload still replaces the session id but records no answer.
        run(ResponseHandler(client.connection), "s2", ResponseMessage(8, null), 8)
        assertEquals("s2", client.sessionId)
        assertEquals(mapOf(7 to "answer"), requests.answered)
        // No request is left pending after either reply.
        assertTrue(requests.pending.isEmpty())
    }

    @Test
    fun bytesAreWrittenAndAWriteFailureIsNotPassedOn() {
        val output = ByteArrayOutputStream()
        // Type 9 writes the argument bytes to the stream as they are.
        run(MessageSender(output), byteArrayOf(1, 2), null, 9)
        assertArrayEquals(byteArrayOf(1, 2), output.toByteArray())
        // A stream that throws on write ends the run quietly, and the IOException does not reach
        // the caller.
        run(MessageSender(object : OutputStream() {
            override fun write(b: Int) = throw IOException()
        }), byteArrayOf(1), null, 9)
    }

    @Test
    fun videoCompleteTellsTheListener() {
        var completed = 0
        // Type 12 calls onComplete on the listener exactly once.
        run(VideoEventHelper(), object : VideoEventListener {
            override fun onComplete() { completed++ }
        }, null, 12)
        assertEquals(1, completed)
    }

    @Test
    fun statementRunsTheSqlWithItsArguments() {
        SQLiteDatabase.create(null).use { database ->
            run(QueryStatement(database), "CREATE TABLE t(a)", emptyList<Any>(), 14)
            run(QueryStatement(database), "INSERT INTO t VALUES(?)", listOf(5), 14)
            database.rawQuery("SELECT a FROM t", null).use { assertTrue(it.moveToFirst()); assertEquals(5, it.getInt(0)) }
        }
    }

    @Test
    fun workerExecutedTellsListenersAndRemovesOnlyTheCurrentRunner() {
        val processor = WorkProcessor()
        val told = ArrayList<Any>()
        processor.listeners += object : ExecutionListener {
            override fun onExecuted(id: WorkGenerationalId, needsReschedule: Boolean) { told.add(listOf(id, needsReschedule)) }
        }
        val runner = WorkerRunner(WorkSpec("w", 0))
        processor.workers["w"] = runner
        // Type 15 with a future completed false tells listeners the runner's id with false, and
        // removes the runner.
        run(processor, ResultFuture().apply { complete(false) }, runner, 15)
        assertNull(processor.getWorker("w"))
        val newer = WorkerRunner(WorkSpec("w", 1))
        processor.workers["w"] = newer
        // An exceptional future is reported as needing a reschedule. The newer runner stays,
        // because the given runner is no longer the current one for "w".
        run(processor, ResultFuture().apply { completeExceptionally(Exception()) }, runner, 15)
        assertSame(newer, processor.getWorker("w"))
        val first = WorkGenerationalId("w", 0)
        // Both reports carry the old runner's id, generation 0, not the newer runner's.
        assertEquals(listOf(listOf(first, false), listOf(first, true)), told)
    }

    @Test
    fun nonFatalEventIsPersistedOnlyWithAnOpenSessionAndNoCrashInProgress() {
        val dir = File(app.filesDir, "sessions").apply { mkdirs() }
        val controller = CrashController(SessionReporter(dir))
        fun log() = run(CrashReporter(controller), IllegalStateException("boom"), mapOf("k" to "v"), 16)
        // With no open session, type 16 writes nothing.
        log()
        controller.openSessions += "s1"
        controller.crashHandler = CrashHandler().apply { isHandlingException.set(true) }
        // An open session is still skipped while the crash handler is handling an exception.
        log()
        assertEquals(0, dir.list()!!.size)
        controller.crashHandler!!.isHandlingException.set(false)
        log()
        val line = File(dir, "s1").readLines().single()
        // The one line in the session's file ends with fatal=false, then the exception's class and
        // message, then the key map.
        assertTrue(line, line.startsWith("error ") && line.endsWith("fatal=false java.lang.IllegalStateException: boom {k=v}"))
    }

    @Test
    fun performanceSessionAndMetricsAreHandedOn() {
        val manager = SessionManager()
        val session = SessionData()
        // Type 17 hands the app context and the app-start session to the manager.
        run(manager, app, session, 17)
        assertSame(app, manager.appContext)
        assertSame(session, manager.appStartSession)
        val transport = MetricTransport()
        val (trace, request, gauge) = Triple(TraceMetric(), NetworkRequestMetric(), GaugeMetric())
        // Types 18, 19 and 20 queue a trace, a network request and a gauge metric, each with the
        // given process state, which may be null.
        run(transport, trace, ProcessState.FOREGROUND, 18)
        run(transport, request, ProcessState.BACKGROUND, 19)
        run(transport, gauge, null, 20)
        val sent = transport.queue
        assertEquals(listOf(trace, request, gauge), listOf(sent[0].first.traceMetric, sent[1].first.networkRequestMetric, sent[2].first.gaugeMetric))
        assertEquals(listOf(ProcessState.FOREGROUND, ProcessState.BACKGROUND, null), sent.map { it.second })
    }

    @Test
    fun configCallbackGetsTheKeyAndValues() {
        val got = ArrayList<Any?>()
        val values = ConfigValues()
        // Type 21 calls the BiConsumer with the key and the values in that order.
        run(BiConsumer<String?, ConfigValues?> { key, value -> got.addAll(listOf(key, value)) }, "key", values, 21)
        assertEquals(listOf("key", values), got)
    }

    @Test
    fun adSdkCallbacksReachTheirSdkObjects() {
        val ad = ue_2()
        val (data, binder) = AdapterNativeAdData() to AdapterNativeAdViewBinder()
        // Type 22 hands the native ad data and the view binder to the ad object.
        run(ad, data, binder, 22)
        assertEquals(listOf(data, binder), listOf(ad.adData, ad.viewBinder))
        val state = LoadOperationState()
        // Type 23 stores the load error and message on the load state.
        run(state, UnityAds.UnityAdsLoadError.NO_FILL, "none", 23)
        assertEquals(listOf(UnityAds.UnityAdsLoadError.NO_FILL, "none"), listOf(state.error, state.message))
        val failed = ArrayList<Any?>()
        // Type 24 reports the initialization failure and message to the listener.
        run(object : IUnityAdsInitializationListener {
            override fun onInitializationFailed(error: UnityAds.UnityAdsInitializationError?, message: String?) { failed.addAll(listOf(error, message)) }
        }, UnityAds.UnityAdsInitializationError.INTERNAL_ERROR, "init", 24)
        assertEquals(listOf(UnityAds.UnityAdsInitializationError.INTERNAL_ERROR, "init"), failed)
        val webView = WebView(app)
        // Type 25 evaluates the argument as JavaScript on the web view.
        run(webView, "run()", null, 25)
        assertEquals("run()", shadowOf(webView).lastEvaluatedJavascript)
        val (downloader, request, listener) = Triple(l_2(), n_2(), i_2())
        // Type 26 gives the downloader its request and listener.
        run(downloader, request, listener, 26)
        assertEquals(listOf(request, listener), listOf(downloader.request, downloader.listener))
        val (done, asset) = d_2() to j_2()
        // Type 27 passes the asset and the request to the done callback.
        run(done, asset, request, 27)
        assertEquals(listOf(asset, request), listOf(done.asset, done.request))
        val (callback, response, failure) = Triple(LoadCallback(), Response(), Exception())
        // Type 28 records the response on the callback.
        run(callback, AsyncCall(), response, 28)
        // Type 11 with the Exception as argument records it as the same callback's failure.
        run(callback, failure, AsyncCall(), 11)
        assertEquals(listOf(response, failure), listOf(callback.response, callback.failure))
    }
}
