package app.task

import android.content.Context
import android.net.Uri
import app.metadata.LoadedMetadata
import java.util.concurrent.Executor

/** Reads the emoji font from its provider on [executor]. */
class FontMetadataLoader(private val context: Context, private val uri: Uri) {
    val lock = Any()
    var executor: Executor? = null

    /** Hands the font to the callback's C, or the error to its B. */
    fun load(callback: kotlin.jvm.internal.k_2) {
        synchronized(lock) { executor!! }.execute {
            val metadata = try {
                LoadedMetadata(context.contentResolver.openInputStream(uri)!!.use { it.readBytes() })
            } catch (e: Throwable) {
                callback.B(e)
                return@execute
            }
            callback.C(metadata)
        }
    }
}
