package ads

import android.util.Log

import com.maglickcoretech.maglickstatusaver.MainActivity

import gc.p_2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Coroutine to merge video and audio
 */
class MergeTask(
    private val result: p_2,
    private val activity: MainActivity,
    private val videoPath: String,
    private val audioPath: String,
    private val outputPath: String
) {
    private val tag = activity.logTag

    /**
     * The merge runs on the IO dispatcher. The result gets a(success) or b("MERGE_ERROR", message,
     * null), called exactly once.
     */
    suspend fun execute() {
        try {
            val success = withContext(Dispatchers.IO) {
                MergeAudioVideo(activity, videoPath, audioPath, outputPath).merge()
            }
            result.a(success)
        } catch (e: Exception) {
            Log.e(tag, "Merge failed: ${e.message}", e)
            result.b("MERGE_ERROR", e.message ?: "Failed to merge video and audio", null)
        }
    }
}
