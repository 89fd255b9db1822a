/*
 * Tests a CallbackDispatcher that is built from a payload and a kind number and answers several
 * callback interfaces. Each test builds one with a chosen payload and kind, calls one callback
 * method, and checks what reached the payload or what was returned. The cases are a key-event
 * reply, JSON encoding of a session event, matching a view against classes, and handing on a
 * provided value. The others are forwarding impressions and an app-set id, and task continuations
 * for kinds 0, 1, 2, 3 and 5.
 */
package app.ads

import android.view.SurfaceView
import android.view.View
import android.widget.TextView
import com.google.android.gms.appset.AppSetIdInfo
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.vungle.ads.internal.platform.b_2
import com.vungle.ads.k0_2
import com.vungle.ads.t1_2
import java.io.File
import java.util.concurrent.Callable
import java.util.concurrent.CountDownLatch
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import y9.f0_2

@RunWith(RobolectricTestRunner::class)
class CallbackDispatcherTest {
    /**
     * The Robolectric application context, used to build real views.
     */
    private val context = RuntimeEnvironment.getApplication()

    @Suppress("UNCHECKED_CAST")
    private fun then(payload: Any?, kind: Int, task: Task<*>) = CallbackDispatcher(payload, kind).then(task as Task<Any?>)

    @Test
    fun keyEventReplyTellsWhetherTheKeyWasHandled() {
        val answers = ArrayList<Boolean>()
        // One dispatcher wraps another around the lambda, and the reply then reaches the lambda as
        // a boolean.
        val reply = CallbackDispatcher(CallbackDispatcher(i1.q_2 { answers.add(it) }, 0), 0)
        reply.a(JSONObject("{\"handled\":true}"))
        reply.a(JSONObject("{}"))
        reply.a(null)
        // A reply without "handled", and a null reply, both count as not handled instead of
        // failing.
        assertEquals(listOf(true, false, false), answers)
    }

    @Test
    fun sessionEventIsEncodedAsJsonBytes() {
        // The event comes back as UTF-8 JSON bytes with its type name under eventType and its id
        // under sessionId.
        val bytes = CallbackDispatcher(null, 0).apply(f0_2(f0_2.Type.SESSION_START, "s1")) as ByteArray
        val json = JSONObject(String(bytes))
        assertEquals("SESSION_START", json.getString("eventType"))
        assertEquals("s1", json.getString("sessionId"))
    }

    @Test
    fun viewMatchesAnyOfTheClasses() {
        val classes = CallbackDispatcher(arrayOf<Class<*>?>(TextView::class.java, SurfaceView::class.java), 0)
        // A SurfaceView matches the second class in the array.
        assertTrue(classes.b(SurfaceView(context)))
        assertFalse(classes.b(View(context)))
        // A plain View matches neither class, and null gives false instead of throwing.
        assertFalse(classes.b(null))
    }

    @Test
    fun providedValueIsHandedOnOnce() {
        val holder = i5.l_2()
        // A pending value is set first, so the test can show that providing clears it.
        holder.b.set("pending")
        CallbackDispatcher(holder, 7).f { "provided" }
        assertEquals("provided", a4.c_2.last)
        // The pending slot is emptied after the value is provided, so it is handed on once only.
        assertNull(holder.b.get())
    }

    @Test
    fun impressionAndAppSetIdReachTheirOwners() {
        val view = View(context)
        val (first, second) = k0_2() to t1_2()
        CallbackDispatcher(first, 11).onImpression(view)
        // Kinds 11 and 12 forward the impression view to two different owner types.
        CallbackDispatcher(second, 12).onImpression(view)
        assertSame(view, first.impressionView)
        assertSame(view, second.impressionView)
        val platform = b_2()
        // The app-set id string from the info object is stored on the platform object.
        CallbackDispatcher(platform, 0).onSuccess(AppSetIdInfo("app-set-id", AppSetIdInfo.SCOPE_APP))
        assertEquals("app-set-id", platform.appSetId)
    }

    @Test
    fun sentReportIsDeletedAndReported() {
        val report = File.createTempFile("report", ".cls")
        // A successful task with a report deletes the report's file and yields true.
        assertEquals(true, then(null, 0, Tasks.forResult(r7.a_2("session-1", report))))
        assertFalse(report.exists())
        // A failed task yields false instead of rethrowing its exception.
        assertEquals(false, then(null, 0, Tasks.forException<Any>(RuntimeException("offline"))))
    }

    @Test
    fun continuationsByKind() {
        val latch = CountDownLatch(1)
        // Kind 1 counts the latch down even when the task failed, and returns null.
        assertNull(then(latch, 1, Tasks.forException<Any>(RuntimeException())))
        assertEquals(0, latch.count)
        val next = Tasks.forResult("next")
        // Kind 2 returns the Task produced by the Callable itself, not a wrapper.
        assertSame(next, then(Callable { next }, 2, Tasks.forResult(null)))
        var ran = false
        // Kind 3 runs the Runnable and returns a finished task with a null result.
        val done = then(Runnable { ran = true }, 3, Tasks.forResult(null)) as Task<*>
        assertTrue(ran && done.isSuccessful && done.result == null)
        val held = u9.p_2()
        // Kind 5 returns the result of the task held as payload.
        assertSame(held, then(Tasks.forResult(held), 5, Tasks.forResult(null)))
        val value = u9.g_2()
        // Kind 0 given a non-task argument ignores it and returns a task whose result is the
        // payload.
        assertSame(value, CallbackDispatcher(value, 0).then("ignored").result)
    }
}
