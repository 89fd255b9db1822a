/*
 * Runs one of several jobs, chosen by kind, on whatever thread calls it. Kinds 0, 1 and 2 each
 * take a BillingConnection and a ResultListener. Each reads the connection's service under its
 * lock and makes one service call, whose outcome reaches the listener through a receiver object;
 * failures are reported through the connection's fail methods. Any other kind, including the 3 set
 * by the EngineLoader constructor, loads the Flutter native library and resolves the files and
 * code cache directories with fallbacks. It returns them as an InitResult inside a trace section.
 */
package async

import android.content.Context
import android.os.Bundle
import android.os.DeadObjectException
import android.os.Trace
import callbacks.ResultListener
import com.google.android.gms.internal.play_billing.zzan
import com.google.android.gms.internal.play_billing.zze
import com.unity3d.services.ads.b_2
import loader.EngineLoader
import loader.InitResult
import startup.ContextInitializer
import java.io.File
import java.util.Arrays
import java.util.concurrent.Callable

/**
 * Callable that runs one of several tasks, selected by [kind].
 */
class SwitchTask private constructor(
    @JvmField val target: Any,
    @JvmField val payload: Any,
    @JvmField val kind: Int,
) : Callable<Any?> {

    /**
     * The kind is used as given: only 0, 1 and 2 reach the billing branches, and any other value
     * runs the loader branch.
     */
    constructor(target: BillingConnection, payload: Any, kind: Int) : this(target as Any, payload, kind)

    // Secondary constructor for the 'kind = 3' case
    constructor(loader: EngineLoader, context: Context) : this(context, loader, 3)

    /**
     * The billing branches always return null because their outcome goes to the listener, either
     * through a receiver or through a fail method; only the loader branch returns a value.
     */
    override fun call(): Any? {
        when (kind) {
            0 -> {
                val target = this.target as BillingConnection
                val payload = this.payload as ResultListener
                try {
                    // The service is read once into a local while holding serviceLock, so the null
                    // check and the call below use the same reference even if another thread
                    // replaces the field.
                    val service: zzan?
                    synchronized(target.serviceLock) {
                        service = target.service
                    }
                    // A missing service is reported as DISCONNECTED without attempting the call,
                    // and the same pattern repeats in kinds 1 and 2.
                    if (service == null) {
                        target.failCheckRequest(payload, BillingResults.DISCONNECTED, 119, null)
                        return null
                    }
                    val packageName = target.context.packageName
                    val bundle = zze.zze(target.clientVersion, target.clientTimestamp)

                    service.zzr(
                        21,
                        packageName,
                        bundle,
                        CheckResultReceiver(payload, target.reporter, target.sessionId)
                    )
                    return null
                } catch (e: DeadObjectException) {
                    // DeadObjectException has to be caught before the general Exception. It maps
                    // to DISCONNECTED, while every other exception maps to ERROR.
                    target.failCheckRequest(payload, BillingResults.DISCONNECTED, 69, e)
                    return null
                } catch (e2: Exception) {
                    target.failCheckRequest(payload, BillingResults.ERROR, 69, e2)
                    return null
                }
            }
            1 -> {
                val target2 = this.target as BillingConnection
                val payload2 = this.payload as ResultListener
                try {
                    val service2: zzan?
                    synchronized(target2.serviceLock) {
                        service2 = target2.service
                    }
                    if (service2 == null) {
                        target2.failFetchRequest(payload2, BillingResults.DISCONNECTED, 119, null)
                        return null
                    }
                    val packageName2 = target2.context.packageName
                    val bundle2 = Bundle()
                    // Kinds 0 and 2 get a ready bundle from zze.zze; this branch instead creates
                    // an empty Bundle and has zze.zzc fill it with the same version and timestamp.
                    zze.zzc(bundle2, target2.clientVersion, target2.clientTimestamp)

                    service2.zzp(
                        18,
                        packageName2,
                        bundle2,
                        FetchResultReceiver(payload2, target2.reporter, target2.sessionId)
                    )
                    return null
                } catch (e3: DeadObjectException) {
                    target2.failFetchRequest(payload2, BillingResults.DISCONNECTED, 62, e3)
                    return null
                } catch (e4: Exception) {
                    target2.failFetchRequest(payload2, BillingResults.ERROR, 62, e4)
                    return null
                }
            }
            2 -> {
                val target3 = this.target as BillingConnection
                val payload3 = this.payload as ResultListener
                try {
                    val service3: zzan?
                    synchronized(target3.serviceLock) {
                        service3 = target3.service
                    }
                    if (service3 == null) {
                        target3.failQueryRequest(payload3, BillingResults.DISCONNECTED, 119, null)
                        return null
                    }
                    val packageName3 = target3.context.packageName
                    val bundle3 = zze.zze(target3.clientVersion, target3.clientTimestamp)

                    service3.zzm(
                        21,
                        packageName3,
                        bundle3,
                        QueryResultReceiver(payload3, target3.reporter, target3.sessionId)
                    )
                    return null
                } catch (e5: DeadObjectException) {
                    target3.failQueryRequest(payload3, BillingResults.DISCONNECTED, 70, e5)
                    return null
                } catch (e6: Exception) {
                    target3.failQueryRequest(payload3, BillingResults.ERROR, 70, e6)
                    return null
                }
            }
            else -> {
                // Every path ends this section exactly once: after the result is built on success,
                // or in the catch before the error is rethrown.
                Trace.beginSection("FlutterLoader initTask")
                val result: InitResult = try {
                    val loader = payload as EngineLoader
                    try {
                        loader.nativeBridge.loadLibrary(target as Context)
                    } catch (e: UnsatisfiedLinkError) {
                        // Only the two library-not-found messages are rewritten, and any other
                        // link error is rethrown unchanged.
                        if (!e.toString().contains("couldn't find \"libflutter.so\"") &&
                            !e.toString().contains("dlopen failed: library \"libflutter.so\" not found")
                        ) {
                            throw e
                        }
                        // The replacement message records the CPU architecture and, when the
                        // native library directory exists, the names of the files it holds, which
                        // separates an unsupported architecture from a missing file. The original
                        // error is kept as the cause.
                        val property = System.getProperty("os.arch")
                        val nativeLibraryDir = loader.libraryInfo.nativeLibraryDir
                        val file = File(nativeLibraryDir)
                        val fileNames = file.list()
                        val message = StringBuilder("Could not load libflutter.so this is possibly because the application is running on an architecture that Flutter Android does not support (e.g. x86) see https://docs.flutter.dev/deployment/android#what-are-the-supported-target-architectures for more detail.\nApp is using cpu architecture: ")
                            .append(property).append(", and the native libraries directory (with path ")
                            .append(file.absolutePath).append(") ")
                            .append(
                                if (file.exists()) "contains the following files: " + Arrays.toString(fileNames)
                                else "does not exist."
                            ).toString()
                        throw UnsupportedOperationException(message, e)
                    }
                    // Runs only after the library has loaded, since any load failure has already
                    // thrown.
                    loader.nativeBridge.updateRefreshRate()
                    loader.executor.execute(b_2(this, 12))
                    val context = target as Context
                    // When filesDir is null, the path falls back to the files directory under
                    // dataDir.
                    var filesDir: File? = context.filesDir
                    if (filesDir == null) {
                        val dataPath = context.dataDir.path
                        filesDir = File(dataPath, "files")
                    }
                    val filesPath = filesDir.path
                    // The code cache path tries codeCacheDir, then cacheDir, then a cache
                    // directory under dataDir, and takes the first that is not null.
                    var codeCacheDir: File? = context.codeCacheDir
                    if (codeCacheDir == null) {
                        codeCacheDir = context.cacheDir
                    }
                    if (codeCacheDir == null) {
                        val dataPath = context.dataDir.path
                        codeCacheDir = File(dataPath, "cache")
                    }
                    val codeCachePath = codeCacheDir.path
                    // Runs after both paths are resolved; if it throws, the trace section still
                    // ends and the error propagates.
                    ContextInitializer.initialize(context)
                    InitResult(filesPath, codeCachePath)
                } catch (e: Throwable) {
                    // If ending the section itself throws, that error is attached as suppressed,
                    // so the original failure is still the one that propagates.
                    try {
                        Trace.endSection()
                    } catch (e1: Throwable) {
                        e.addSuppressed(e1)
                    }
                    throw e
                }
                Trace.endSection()
                return result
            }
        }
    }
}
