/*
 * Finds the duration in microseconds of the first video track in a media file. It trusts the
 * track's metadata duration when that is above one second; otherwise it reads up to 10000 samples
 * and takes the last sample timestamp. Any failure is logged and rethrown, and the extractor is
 * released in every case.
 */
package ads

import android.media.MediaExtractor
import android.media.MediaFormat
import android.util.Log

import com.maglickcoretech.maglickstatusaver.MainActivity

import java.nio.ByteBuffer

/**
 * Internal class to handle duration extraction
 */
class DurationExtractor(
    private val activity: MainActivity,
    private val path: String
) {
    /**
     * Returns microseconds, or throws when there is no video track or when neither the metadata
     * nor the scan gives more than one second.
     */
    fun extract(): Long {
        val TAG = activity.logTag
        val extractor = MediaExtractor()
        try {
            Log.d(TAG, "Extracting duration from: $path")
            extractor.setDataSource(path)
            for (i in 0 until extractor.trackCount) {
                val format = extractor.getTrackFormat(i)
                val mime = format.getString(MediaFormat.KEY_MIME)
                Log.d(TAG, "Track $i: MIME=$mime")
                // Only the first video track is examined, because every path inside this branch
                // either returns or throws, so later tracks are never reached.
                if (mime?.startsWith("video/") == true) {
                    if (format.containsKey(MediaFormat.KEY_DURATION)) {
                        val durationUs = format.getLong(MediaFormat.KEY_DURATION)
                        Log.d(TAG, "Metadata duration: $durationUs microseconds")
                        // Values of one second or less fall through to the sample scan; for
                        // example, metadata of 800000 is rejected here.
                        if (durationUs > 1_000_000) {
                            return durationUs
                        }
                        Log.w(TAG, "Metadata duration too short or invalid: $durationUs microseconds")
                    } else {
                        Log.w(TAG, "No duration key in metadata")
                    }
                    Log.d(TAG, "Attempting duration estimation via sample iteration")
                    extractor.selectTrack(i)
                    var lastTimestampUs = 0L
                    var sampleCount = 0
                    val buffer = ByteBuffer.allocate(1024 * 1024)
                    // The scan stops after 10000 samples, so a longer track yields the timestamp
                    // of sample 10000 rather than of its last sample.
                    while (sampleCount < 10000) {
                        val sampleSize = extractor.readSampleData(buffer, 0)
                        if (sampleSize < 0) {
                            Log.d(TAG, "Reached end of stream at $lastTimestampUs microseconds")
                            break
                        }
                        // The time is read before advance, so it belongs to the sample just read,
                        // and the result is the start of the final sample read, not its end.
                        lastTimestampUs = extractor.sampleTime
                        extractor.advance()
                        sampleCount++
                    }
                    extractor.unselectTrack(i)
                    if (lastTimestampUs > 1_000_000) {
                        Log.d(TAG, "Estimated duration: $lastTimestampUs microseconds from $sampleCount samples")
                        return lastTimestampUs
                    } else {
                        Log.w(TAG, "Estimated duration too short: $lastTimestampUs microseconds")
                        throw Exception("Unable to determine valid duration")
                    }
                }
            }
            throw Exception("No video track found in $path")
        } catch (e: Exception) {
            Log.e(TAG, "Error extracting duration: ${e.message}", e)
            // Rethrowing hands the error to the caller's error path, and finally still releases
            // the extractor.
            throw e
        } finally {
            extractor.release()
        }
    }
}
