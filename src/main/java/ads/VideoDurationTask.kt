package ads

import android.util.Log

import com.maglickcoretech.maglickstatusaver.MainActivity

import results.MethodResult

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Coroutine to extract video duration
 */
class VideoDurationTask(
    private val activity: MainActivity,
    private val path: String,
    private val callback: MethodResult,
) {
    private val tag = activity.logTag

    /**
     * Extraction runs on the IO dispatcher. The callback gets success(microseconds), or
     * error("DURATION_ERROR", message, null) with a default text when the exception has no message.
     */
    suspend fun execute() {
        try {
            val duration = withContext(Dispatchers.IO) {
                DurationExtractor(activity, path).extract()
            }
            Log.d(tag, "Returning video duration: $duration microseconds for $path")
            callback.success(duration)
        } catch (e: Exception) {
            Log.e(tag, "Failed to get video duration for $path: ${e.message}", e)
            callback.error("DURATION_ERROR", e.message ?: "Failed to get video duration", null)
        }
    }
}
