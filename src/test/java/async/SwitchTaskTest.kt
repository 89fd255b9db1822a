/*
 * Checks SwitchTask in two roles: as a billing request against a BillingConnection whose service
 * is swapped between test stores, and as a task that an EngineLoader runs on its executor. Each
 * billing request runs synchronously through call(). Its ResultListener appends the result and
 * value to got, so the assertions read the answers in request order.
 */
package async

import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Bundle
import android.os.DeadObjectException
import android.os.RemoteException
import android.os.ResultReceiver
import callbacks.ResultListener
import com.google.android.gms.internal.play_billing.zzan
import io.flutter.embedding.engine.FlutterJNI
import loader.EngineLoader
import loader.InitResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class SwitchTaskTest {
    private val app = RuntimeEnvironment.getApplication()
    private val conn = BillingConnection(app, "7.1.1", 1)
    private val got = mutableListOf<Pair<BillingResult, Any?>>()

    /**
     * Runs the requests with indices 0, 1 and 2 in that order, each adding exactly one entry to
     * got.
     */
    private fun requestAll() = (0..2).forEach { SwitchTask(conn, ResultListener { r, v -> got += r to v }, it).call() }

    /**
     * Each method it overrides throws the given exception, so every request meets that failure
     * from its store call.
     */
    private class Failing(val e: Exception) : zzan() {
        override fun zzr(apiVersion: Int, packageName: String, extras: Bundle, receiver: ResultReceiver) = throw e
        override fun zzp(apiVersion: Int, packageName: String, extras: Bundle, receiver: ResultReceiver) = throw e
        override fun zzm(apiVersion: Int, packageName: String, extras: Bundle, receiver: ResultReceiver) = throw e
    }

    /** The test's own store, whose fetch and query answer with data. */
    private class Answering : zzan() {
        private fun answer(receiver: ResultReceiver, key: String) = receiver.send(0, Bundle().apply { putString(key, "$key data") })
        override fun zzp(apiVersion: Int, packageName: String, extras: Bundle, receiver: ResultReceiver) = answer(receiver, "BILLING_CONFIG")
        override fun zzm(apiVersion: Int, packageName: String, extras: Bundle, receiver: ResultReceiver) = answer(receiver, "REPORTING_DETAILS")
    }

    @Test
    fun billingRequestsHandOnTheStoresAnswer() {
        // Under the plain base store all three requests answer code 3 with no value. Under
        // Answering the first still does, while the second and third get code 0 and the string
        // stored under the key their store method sent.
        conn.service = zzan()
        requestAll()
        conn.service = Answering()
        requestAll()
        assertEquals(listOf(3, 3, 3, 3, 0, 0), got.map { it.first.responseCode })
        assertEquals(listOf(null, null, null, null, "BILLING_CONFIG data", "REPORTING_DETAILS data"), got.map { it.second })
    }

    @Test
    fun billingRequestsRefusedWithoutLiveService() {
        // With no service set, every request is DISCONNECTED. A DeadObjectException, itself a
        // RemoteException, is also reported as DISCONNECTED, while any other RemoteException gives
        // ERROR.
        requestAll()
        conn.service = Failing(DeadObjectException())
        requestAll()
        conn.service = Failing(RemoteException())
        requestAll()
        val d = BillingResults.DISCONNECTED
        assertEquals(listOf(d, d, d, d, d, d) + List(3) { BillingResults.ERROR }, got.map { it.first })
    }

    private fun init(bridge: FlutterJNI): InitResult {
        val info = ApplicationInfo(app.applicationInfo).apply { nativeLibraryDir = "/data/app/lib" }
        val loader = EngineLoader(bridge, info, Executors.newSingleThreadExecutor())
        return try {
            // Runs the task on the loader's own executor and blocks for its result, then unwraps
            // ExecutionException so callers see the task's original throwable.
            loader.executor.submit(SwitchTask(loader, app)).get() as InitResult
        } catch (e: java.util.concurrent.ExecutionException) {
            throw e.cause!!
        }
    }

    @Test
    fun loaderInitReturnsDirectories() {
        val result = init(FlutterJNI())
        assertEquals(app.filesDir.path, result.appStoragePath)
        assertEquals(app.codeCacheDir.path, result.engineCachesPath)
    }

    @Test
    fun loaderInitLinkErrors() {
        fun thrown(e: UnsatisfiedLinkError) = runCatching {
            init(object : FlutterJNI() { override fun loadLibrary(context: Context) = throw e })
        }.exceptionOrNull()
        val missing = UnsatisfiedLinkError("couldn't find \"libflutter.so\"")
        // A link error whose message names libflutter.so comes back as the cause of an
        // UnsupportedOperationException; any other is rethrown as the very same object, which
        // assertSame checks.
        assertSame(missing, (thrown(missing) as UnsupportedOperationException).cause)
        val other = UnsatisfiedLinkError("other")
        assertSame(other, thrown(other))
    }
}
