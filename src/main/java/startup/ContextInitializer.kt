package startup

import android.content.Context

/** Makes sure the engine's private data dir exists, and gives its path. */
object ContextInitializer {
    @JvmStatic
    fun initialize(context: Context): String = context.getDir("flutter", Context.MODE_PRIVATE).path
}
