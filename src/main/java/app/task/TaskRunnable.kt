/*
 * Packs many unrelated deferred actions into one Runnable. The constructor captures three untyped
 * slots and an integer selector. run dispatches on the selector to a private method, which casts
 * target, argument and extra to the types that branch expects and then does the work. What each
 * slot means depends entirely on type. A caller must pass objects that match the chosen branch, or
 * the casts throw when the task runs rather than when it is built. Many branches only forward to a
 * listener or a static helper. The emoji loader, period queue, crash event and work processor
 * branches hold their own logic.
 */
package app.task

import android.content.Context
import android.graphics.Rect
import android.util.Log
import android.util.Pair
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import androidx.fragment.app.n1_2
import androidx.fragment.app.t1_2
import app.ads.CrashReporter
import app.analytics.FormatChangeEvent
import app.analytics.PeriodTracker
import app.async.AsyncCall
import app.collections.ImmutableItems
import app.collections.ListBuilder
import app.concurrent.ResultFuture
import app.config.ConfigValues
import app.db.QueryStatement
import app.drm.SessionEventDispatcher
import app.drm.SessionEventListener
import app.events.EventMetadata
import app.fonts.FontProviderLookup
import media.TrackFormat
import app.metrics.ProcessState
import app.player.DecoderEvaluation
import app.player.PlayerEventRelay
import app.player.QueueUpdater
import playback.SourceList
import app.session.SessionData
import app.shared.CompositeHelper
import app.shared.ListenerHolder
import app.source.LoadData
import source.PeriodId
import app.source.SourceEventDispatcher
import app.source.SourceEventListener
import app.streaming.MessageSender
import app.streaming.ResponseHandler
import app.streaming.ResponseMessage
import app.transport.MetricTransport
import app.video.VideoEventHelper
import app.video.VideoEventListener
import app.work.WorkProcessor
import app.work.WorkerRunner
import com.google.android.gms.common.util.BiConsumer
import com.google.firebase.perf.session.SessionManager
import com.google.firebase.perf.v1.GaugeMetric
import com.google.firebase.perf.v1.NetworkRequestMetric
import com.google.firebase.perf.v1.PerfMetric
import com.google.firebase.perf.v1.TraceMetric
import com.ironsource.mediationsdk.ads.nativead.AdapterNativeAdData
import com.ironsource.mediationsdk.adunit.adapter.internal.nativead.AdapterNativeAdViewBinder
import com.ironsource.ue_2
import com.unity3d.ads.IUnityAdsInitializationListener
import com.unity3d.ads.UnityAds
import com.unity3d.services.ads.operation.load.LoadOperationState
import com.unity3d.services.core.properties.SdkProperties
import com.unity3d.services.core.webview.WebView
import java.util.ArrayList
import java.util.concurrent.ExecutionException
import java.util.concurrent.ThreadPoolExecutor

/**
 * All four constructor values are read-only, so each call to run repeats the same action on the
 * same captured objects.
 */
class TaskRunnable(
    val target: Any?,
    val argument: Any?,
    val extra: Any?,
    /** Selects which branch [run] executes. */
    val type: Int
) : Runnable {

    /** Executes the captured work. */
    override fun run() = when (type) {
        // No cast happens at construction. A target, argument or extra that does not match its
        // branch surfaces only as an exception thrown from run.
        0 -> loadEmojiMetadata()
        1 -> finishViewAnimation()
        2 -> callSharedElementEnd()
        3 -> setEpicenterBounds()
        4 -> updatePeriodQueue()
        5 -> forwardSessionError()
        6 -> reportAudioFormatChange()
        7 -> dispatchSessionError()
        8 -> applySessionResponse()
        9 -> writeBytes()
        10 -> dispatchLoadData()
        12 -> notifyComplete()
        13 -> reportVideoFormatChange()
        14 -> runQueryCallback()
        15 -> processTask()
        16 -> logEvent()
        17 -> persistSession()
        18 -> tryLogTrace()
        19 -> tryLogNetworkTrace()
        20 -> tryLogGauge()
        21 -> notifyConfigListener()
        22 -> registerUnregisterViews()
        23 -> loadError()
        24 -> notifyInitializationError()
        25 -> evaluateJavascript()
        26 -> startDownload()
        27 -> handleSuccess()
        // Types 0 to 28 except 11 have their own branches; any other value, 11 included, falls
        // through to deliverFailure.
        28 -> deliverResponse()
        else -> deliverFailure()
    }

    /** target = QUrlSchemeHandler, argument = callback, extra = ThreadPoolExecutor */
    private fun loadEmojiMetadata() {
        val handler = target as QUrlSchemeHandler
        val cont = argument as kotlin.jvm.internal.k_2
        val exec = extra as ThreadPoolExecutor

        // A Throwable from the lookup, the lock step or the load call goes to cont.B, and the
        // executor is shut down here.
        try {
            val wrapper = FontProviderLookup.find(handler.context)
                ?: throw RuntimeException("EmojiCompat font provider not available on this device.")
            val loader = wrapper.loader
            // The executor is assigned while holding loader.lock, so the write is ordered with any
            // other code that synchronizes on that lock.
            synchronized(loader.lock) { loader.executor = exec }
            // Wrapping cont means the executor is shut down once the loader calls B or C on the
            // wrapper, whichever that is.
            wrapper.loader.load(ExecutorShutdownContinuation(cont, exec))
        } catch (e: Throwable) {
            cont.B(e)
            exec.shutdown()
        }
    }

    /** target = container, argument = child, extra = op */
    private fun finishViewAnimation() {
        val container = target as ViewGroup
        val child = argument as View?
        val op = extra as androidx.fragment.app.f_2
        // endViewTransition runs first, so the container releases child before op is passed on
        // through op.c.a.c.
        container.endViewTransition(child)
        op.c.a.c(op)
    }

    /** target = fromFragment, argument = toFragment, extra = transition */
    private fun callSharedElementEnd() {
        val from = target as t1_2
        val to = argument as t1_2
        val transition = extra as androidx.fragment.app.o_2

        val f2 = to.c   // out fragment
        val f1 = from.c // in fragment

        val inverse = transition.o

        // When transition.o is set the callback is read from the fragment of to, otherwise from
        // the fragment of from; it is told that the shared elements reached their end state.
        val callback = if (inverse) {
            f2.getEnterTransitionCallback()
        } else {
            f1.getEnterTransitionCallback()
        }
        // Keys and values of lastInViews are copied into new ArrayLists, so the callback gets
        // snapshots rather than live map views. null is the third argument, and nothing happens
        // when the chosen fragment has no callback.
        callback?.onSharedElementEnd(ArrayList(transition.lastInViews.keys), ArrayList(transition.lastInViews.values), null)
    }

    /** target = transition impl, argument = view, extra = epicenter rect */
    private fun setEpicenterBounds() {
        val ft = target as n1_2
        val epicenterView = argument as View?
        val epicenterRect = extra as Rect
        n1_2.g(epicenterRect, epicenterView)
    }

    /** target = updater, argument = period list source, extra = reading period */
    private fun updatePeriodQueue() {
        val updater = target as QueueUpdater
        val builder = argument as ListBuilder
        val readingPeriod = extra as PeriodId?
        val list = builder.build()
        val collector = updater.analytics
        val player = collector.player
        val tracker = collector.periodTracker
        // The queue is always replaced with an immutable copy of the built list, even when that
        // list is empty.
        tracker.queue = ImmutableItems.copyOf(list)
        // For an empty list, playingPeriod and readingPeriod keep their previous values instead of
        // being cleared. For a list of three periods, playingPeriod becomes the first one.
        if (list.isNotEmpty()) {
            tracker.playingPeriod = list[0] as PeriodId?
            tracker.readingPeriod = readingPeriod
        }
        // currentPeriod is derived only while it is unset, from the player, the new queue,
        // playingPeriod and tracker.period. A value that is already set is kept even when the
        // queue changes.
        if (tracker.currentPeriod == null) {
            tracker.currentPeriod =
                PeriodTracker.findCurrentPeriod(player, tracker.queue, tracker.playingPeriod, tracker.period)
        }
        // update runs last, so it sees the queue and periods assigned above together with the
        // player's current timeline.
        val timeline = player.currentTimeline()
        tracker.update(timeline)
    }

    /** target = helper, argument = (index, period id), extra = error */
    private fun forwardSessionError() {
        val helper = target as CompositeHelper
        val pair = argument as Pair<*, *>
        val error = extra as Exception?

        val analytics = (helper.second as SourceList).analytics
        // pair.first is cast to a non-null Int, so a pair whose first element is null or not an
        // Int throws when the task runs.
        val index = pair.first as Int
        val id = pair.second as PeriodId?
        analytics.onSessionError(index, id, error)
    }

    /** target = listener holder, argument = format, extra = decoder evaluation */
    private fun reportAudioFormatChange() {
        // The audio branch takes the relay from holder.listener, while the video branch reads it
        // from helper.second.
        val holder = target as ListenerHolder
        val format = argument as TrackFormat?
        val evaluation = extra as DecoderEvaluation?

        val relay = holder.listener as PlayerEventRelay
        val collector = relay.player.analytics

        val eventTime = collector.newEventTime()
        // This event differs from the one in reportVideoFormatChange only by tag, 1 here and 0
        // there, and by event id, 1009 here and 1017 there.
        val event = FormatChangeEvent(eventTime, format, evaluation, /*tag*/ 1)
        collector.sendEvent(eventTime, /*eventId*/ 1009, event)
    }

    /** target = helper, argument = format, extra = decoder evaluation */
    private fun reportVideoFormatChange() {
        val helper = target as CompositeHelper
        val format = argument as TrackFormat?
        val evaluation = extra as DecoderEvaluation?

        val relay = helper.second as PlayerEventRelay
        val collector = relay.player.analytics

        val eventTime = collector.newEventTime()
        val event = FormatChangeEvent(eventTime, format, evaluation, /*tag*/ 0)
        collector.sendEvent(eventTime, /*eventId*/ 1017, event)
    }

    /** target = statement, argument = sql, extra = input arguments */
    private fun runQueryCallback() {
        val statement = target as QueryStatement
        val sql = argument as String
        val args = extra as List<*>
        // sql and args are passed to execute unchanged. A null extra fails the non-null List cast
        // before anything runs.
        statement.execute(sql, args)
    }

    /** target = reporter, argument = throwable, extra = event keys */
    private fun logEvent() {
        val reporter = target as CrashReporter
        val throwable = argument as Throwable?
        @Suppress("UNCHECKED_CAST")
        val keys = extra as Map<String, String>?
        val controller = reporter.controller
        // Thread and time are captured at entry, so the event records the thread running this task
        // and the moment the task started.
        val thread = Thread.currentThread()
        val currentTimeMillis = System.currentTimeMillis()
        val handler = controller.crashHandler
        // Nothing is written while the crash handler reports it is handling an exception. With no
        // handler set, the event always goes on to the session check.
        if (handler == null || !handler.isHandlingException.get()) {
            // Integer division truncates to whole seconds, for example 12999 ms becomes 12.
            val timestampSeconds = currentTimeMillis / 1000L
            val sessionId = controller.currentSessionId()
            // Without an open session the non-fatal event is dropped, and only a warning is
            // logged.
            if (sessionId == null) {
                Log.w("FirebaseCrashlytics", "Tried to write a non-fatal exception while no session was open.", null)
            } else {
                val event = EventMetadata(sessionId, timestampSeconds, keys)
                val sessionReporter = controller.sessionReporter
                val message = "Persisting non-fatal event for session " + event.sessionId
                // The message string is built in every case but logged only when verbose logging
                // is enabled for the tag.
                if (Log.isLoggable("FirebaseCrashlytics", Log.VERBOSE)) {
                    Log.v("FirebaseCrashlytics", message, null)
                }
                sessionReporter.persistEvent(throwable, thread, "error", event, false)
            }
        }
    }

    /** target = SessionManager, argument = appContext, extra = session */
    private fun persistSession() {
        val manager = target as SessionManager?
        val appContext = argument as Context?
        val session = extra as SessionData?
        SessionManager.b(manager, appContext, session)
    }

    /** target = collector, argument = traceMetric, extra = perfSession */
    private fun tryLogTrace() {
        // Each of the three metric branches puts exactly one metric into a fresh PerfMetric
        // builder. It then passes the builder, not yet built, to dispatch together with
        // perfSession.
        val collector = target as MetricTransport
        val traceMetric = argument as TraceMetric?
        val perfSession = extra as ProcessState?
        collector.dispatch(PerfMetric.newBuilder().apply { this.setTraceMetric(traceMetric) }, perfSession)
    }

    /** target = collector, argument = networkMetric, extra = perfSession */
    private fun tryLogNetworkTrace() {
        // Same path as tryLogTrace, but the builder carries the network request metric.
        val collector = target as MetricTransport
        val networkRequestMetric = argument as NetworkRequestMetric?
        val perfSession = extra as ProcessState?
        collector.dispatch(
            PerfMetric.newBuilder().apply { this.setNetworkRequestMetric(networkRequestMetric) },
            perfSession
        )
    }

    /** target = collector, argument = gaugeMetric, extra = perfSession */
    private fun tryLogGauge() {
        // Same path as tryLogTrace, but the builder carries the gauge metric.
        val collector = target as MetricTransport
        val gaugeMetric = argument as GaugeMetric?
        val perfSession = extra as ProcessState?
        collector.dispatch(PerfMetric.newBuilder().apply { this.setGaugeMetric(gaugeMetric) }, perfSession)
    }

    /** target = callback, argument = sessionId, extra = session */
    private fun notifyConfigListener() {
        // The cast is unchecked because of generic erasure. Wrong type arguments are not caught
        // here and would only fail inside accept.
        val listener = target as BiConsumer<String?, ConfigValues?>
        val sessionId = argument as String?
        val session = extra as ConfigValues?
        listener.accept(sessionId, session)
    }

    /** target = adnetwork, argument = adData, extra = adViewBinder */
    private fun registerUnregisterViews() {
        // Every slot is cast to a nullable type, so null values pass the casts and reach ue_2.Q as
        // they are.
        val ad = target as ue_2?
        val adData = argument as AdapterNativeAdData?
        val adViewBinder = extra as AdapterNativeAdViewBinder?
        ue_2.Q(ad, adData, adViewBinder)
    }

    /** target  = loadOperation, argument = error, extra = message */
    private fun loadError() {
        // The casts are nullable, so a null operation, error or message is handed on to
        // LoadOperationState.b without a check.
        val loadOperation = target as LoadOperationState?
        val error = argument as UnityAds.UnityAdsLoadError?
        val message = extra as String?
        LoadOperationState.b(loadOperation, error, message)
    }

    /** target  = iaiListener, argument = error, extra = message */
    private fun notifyInitializationError() {
        val iaiListener = target as IUnityAdsInitializationListener?
        val error = argument as UnityAds.UnityAdsInitializationError?
        val message = extra as String? // allow null
        SdkProperties.a(iaiListener, error, message)
    }

    /** target = webView, argument = script, extra = callback */
    private fun evaluateJavascript() {
        // Null webView, script or callback values pass the nullable casts and are forwarded to
        // WebView.a unchanged.
        val webView = target as WebView?
        val script = argument as String?
        val callback = extra as ValueCallback<String?>?
        WebView.a(webView, script, callback)
    }

    /** target = downloader, argument = request, extra = listener */
    private fun startDownload() {
        // All three slots may be null; they go to l_2.a in the same order as they were captured.
        val downloader = target as com.vungle.ads.internal.downloader.l_2?
        val request = argument as com.vungle.ads.internal.downloader.n_2?
        val listener = extra as com.vungle.ads.internal.downloader.i_2?
        com.vungle.ads.internal.downloader.l_2.a(downloader, request, listener)
    }

    /** target = listener, argument = asset, extra = request */
    private fun handleSuccess() {
        // argument holds the asset and extra the request; swapping them fails the casts when run
        // executes.
        val listener = target as com.vungle.ads.internal.downloader.d_2?
        val asset = argument as com.vungle.ads.internal.load.j_2?
        val request = extra as com.vungle.ads.internal.downloader.n_2?
        com.vungle.ads.internal.load.e_2.b(listener, asset, request)
    }

    /** target = observer, argument = call, extra = response */
    private fun deliverResponse() {
        // Here the call is in argument and the response in extra. deliverFailure reverses this,
        // with the throwable in argument and the call in extra.
        val observer = target as com.vungle.ads.internal.load.l_2?
        val call = argument as AsyncCall?
        val response = extra as com.vungle.ads.internal.network.j_2?
        com.vungle.ads.internal.load.k_2.a(observer, call, response)
    }

    /** target = observer, argument = throwable, extra = call */
    private fun deliverFailure() {
        // This branch runs for type 11 and for every unknown selector. The casts pass only when
        // the slots hold these types or null; otherwise a ClassCastException is thrown.
        val observer = target as com.vungle.ads.internal.load.l_2?
        val throwable = argument as Throwable?
        val call = extra as AsyncCall?
        com.vungle.ads.internal.load.k_2.b(observer, throwable, call)
    }

    /** target = processor, argument = result future, extra = worker runner */
    private fun processTask() {
        val processor = target as WorkProcessor
        val future = argument as ResultFuture
        val runner = extra as WorkerRunner
        // The result is the flag logged as reschedule and passed to listeners. An interrupted or
        // failed future forces true; otherwise the future's own value is used.
        val success = try {
            future.get()
        } catch (ie: InterruptedException) {
            true
        } catch (ee: ExecutionException) {
            true
        }
        // Removal, logging and listener notification all happen under processor.lock. Code that
        // holds the same lock cannot see the worker removed before listeners are told.
        synchronized(processor.lock) {
            val workGenerationId = kotlin.jvm.internal.k_2.q(runner.workSpec)
            // The worker is removed only if the entry for this id is still this runner. A
            // different runner registered under the same id stays in place.
            val runningTask = workGenerationId.workSpecId.also { id ->
                if (processor.getWorker(id) === runner) processor.removeWorker(id)
            }

            androidx.work.t_2.d().a(
                WorkProcessor.TAG,
                WorkProcessor::class.java.simpleName + " " + runningTask + " executed; reschedule = " + success
            )

            // Listeners are called with the lock still held, so they run on this thread inside the
            // critical section.
            for (l in processor.listeners) {
                l.onExecuted(workGenerationId, success)
            }
        }
    }

    /** target = dispatcher, argument = listener, extra = error */
    private fun dispatchSessionError() {
        // windowIndex and periodId are read from the dispatcher when the task runs, not when it
        // was created, so later changes to the dispatcher are seen.
        val dispatcher = target as SessionEventDispatcher
        val listener = argument as SessionEventListener
        val error = extra as Exception?
        listener.onError(dispatcher.windowIndex, dispatcher.periodId, error)
    }

    /** target = delegate, argument = session id, extra = response */
    private fun applySessionResponse() {
        val delegate = target as ResponseHandler
        val sessionId = argument as String?
        val response = extra as ResponseMessage
        val client = delegate.owner.client
        // sessionId is stored even when it is null, replacing whatever id the client held before.
        client.sessionId = sessionId

        val payload = response.payload()
        val connection = client.connection
        // Only a non-null payload is recorded under the response's request id and marks a pending
        // update. refresh runs in both cases.
        if (payload != null) {
            connection.tracker.requests.pending.put(response.requestId(), payload)
            connection.pendingUpdate = true
        }
        connection.refresh()
    }

    /** target = dispatcher, argument = listener, extra = load data */
    private fun dispatchLoadData() {
        // As in dispatchSessionError, the window index and period id come from the dispatcher at
        // run time. A null loadData is passed through.
        val dispatcher = target as SourceEventDispatcher
        val listener = argument as SourceEventListener
        val loadData = extra as LoadData?
        listener.onLoadData(dispatcher.windowIndex, dispatcher.periodId, loadData)
    }

    /** target = helper, argument = listener */
    private fun notifyComplete() {
        val helper = target as VideoEventHelper
        val listener = argument as VideoEventListener
        listener.onComplete()
    }

    /** target = sender, argument = bytes */
    private fun writeBytes() {
        val sender = target as MessageSender
        val bytes = argument as ByteArray?
        try {
            // bytes may be null after the cast and is handed to write without a check. Any
            // Exception from that call ends here.
            sender.output.write(bytes)
        } catch (e: Exception) {
            // Write failures are not propagated.
        }
    }

}
