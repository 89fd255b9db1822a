// Stand-in for the Flutter engine's native bridge (io.flutter.embedding.engine.FlutterJNI). The
// engine's native library belongs to the host program, which has it loaded, so loadLibrary loads
// nothing; the engine itself is not rebuilt here, so the other calls have nothing to tell it.
package io.flutter.embedding.engine

import android.content.Context

open class FlutterJNI {
    open fun loadLibrary(context: Context) {}

    fun updateRefreshRate() {}

    fun prefetchDefaultFontManager() {}
}
