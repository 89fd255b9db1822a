package loader

import android.content.pm.ApplicationInfo
import io.flutter.embedding.engine.FlutterJNI
import java.util.concurrent.ExecutorService

/**
 * Loads the engine: its init task (SwitchTask kind 3) runs on [executor], loads the native
 * library from [libraryInfo]'s native library dir through [nativeBridge], and finds the app's
 * directories.
 */
class EngineLoader(
    val nativeBridge: FlutterJNI,
    val libraryInfo: ApplicationInfo,
    val executor: ExecutorService,
)
