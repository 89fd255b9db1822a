package ads

import android.util.Log

import com.maglickcoretech.maglickstatusaver.MainActivity

import results.MethodResult

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Coroutine to merge video and audio
 */
class MergeTask(
    private val result: MethodResult,
    private val activity: MainActivity,
    private val videoPath: String,
    private val audioPath: String,
    private val outputPath: String
) {
    private val tag = activity.logTag

    /**
     * The merge runs on the IO dispatcher. The result gets success(success) or error("MERGE_ERROR",
     * message, null), called exactly once.
     */
    suspend fun execute() {
        try {
            val success = withContext(Dispatchers.IO) {
                MergeAudioVideo(activity, videoPath, audioPath, outputPath).merge()
            }
            result.success(success)
        } catch (e: Exception) {
            Log.e(tag, "Merge failed: ${e.message}", e)
            result.error("MERGE_ERROR", e.message ?: "Failed to merge video and audio", null)
        }
    }
}
