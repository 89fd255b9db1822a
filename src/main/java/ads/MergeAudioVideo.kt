/*
 * Writes one MP4 from the first video track of one file and the first audio track of another. The
 * video duration comes from the metadata or, when that is one second or less, from a sample scan,
 * and it must exceed one second. AAC audio is copied sample by sample and cut off at the video
 * duration. Other audio is transcoded through the activity and written by it before any video
 * sample. The muxer starts only after both tracks are added, and it is stopped and released, along
 * with both extractors, in finally.
 */
package ads

import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import android.util.Log

import com.maglickcoretech.maglickstatusaver.MainActivity

import java.nio.ByteBuffer

/**
 * Internal class to handle muxing video and audio
 */
class MergeAudioVideo(
    private val activity: MainActivity,
    private val videoPath: String,
    private val audioPath: String,
    private val outputPath: String
) {
    /**
     * Returns true on success; any failure is thrown rather than returned as false. Every track
     * must be added before muxer.start, and samples can only be written after it.
     */
    fun merge(): Boolean {
        val TAG = activity.logTag
        // The muxer opens outputPath here, before any extractor exists, so a path that cannot be
        // opened leaves nothing to release. It is always released in finally, even when setup fails.
        val muxer = MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
        val videoExtractor = MediaExtractor()
        val audioExtractor = MediaExtractor()
        // Records whether stop is due in finally, since stopping a muxer that never started throws
        // IllegalStateException.
        var muxerStarted = false

        try {
            // Setup video extractor
            Log.d(TAG, "Setting video data source: $videoPath")
            videoExtractor.setDataSource(videoPath)
            // videoTrackIndex is the extractor's track number and videoTrackAdded is the muxer's;
            // the two can differ.
            var videoTrackIndex = -1
            var videoTrackAdded = -1
            var videoDurationUs = 0L
            for (i in 0 until videoExtractor.trackCount) {
                val format = videoExtractor.getTrackFormat(i)
                val mime = format.getString(MediaFormat.KEY_MIME)
                Log.d(TAG, "Video track $i: MIME=$mime")
                if (mime?.startsWith("video/") == true) {
                    videoTrackIndex = i
                    // Only the first video track is selected and added, because the loop breaks
                    // right after it.
                    videoExtractor.selectTrack(videoTrackIndex)
                    videoTrackAdded = muxer.addTrack(format)
                    videoDurationUs = if (format.containsKey(MediaFormat.KEY_DURATION)) {
                        format.getLong(MediaFormat.KEY_DURATION).also {
                            Log.d(TAG, "Metadata video duration: $it us")
                        }
                    } else {
                        0L
                    }
                    Log.d(TAG, "Video track added successfully: index=$videoTrackAdded")
                    break
                }
            }
            if (videoTrackAdded < 0) {
                throw Exception("No valid video track found in $videoPath")
            }

            // Fallback duration estimation
            if (videoDurationUs <= 1_000_000) {
                Log.w(TAG, "Invalid or short metadata duration: $videoDurationUs us, using fallback")
                videoExtractor.unselectTrack(videoTrackIndex)
                videoExtractor.selectTrack(videoTrackIndex)
                var lastTimestampUs = 0L
                var sampleCount = 0
                val buffer = ByteBuffer.allocate(1024 * 1024)
                // As in the duration extractor, at most 10000 samples are read, so the value is
                // the start time of the last sample read.
                while (sampleCount < 10000) {
                    if (videoExtractor.readSampleData(buffer, 0) < 0) break
                    lastTimestampUs = videoExtractor.getSampleTime()
                    videoExtractor.advance()
                    sampleCount++
                }
                videoDurationUs = lastTimestampUs
                Log.d(TAG, "Fallback duration: $videoDurationUs us from $sampleCount samples")
                // The scan left the extractor at its end, so muxing starts again from the first
                // sample.
                videoExtractor.seekTo(0, MediaExtractor.SEEK_TO_PREVIOUS_SYNC)
            }

            // A clip whose scan also ends at one second or less, for example 900000 us, is
            // rejected before the audio file is opened.
            if (videoDurationUs <= 1_000_000) {
                Log.e(TAG, "Final duration still invalid: $videoDurationUs us")
                throw Exception("Invalid video duration: $videoDurationUs us")
            }

            // Setup audio extractor
            Log.d(TAG, "Setting audio data source: $audioPath")
            audioExtractor.setDataSource(audioPath)
            var audioTrackIndex = -1
            var audioTrackAdded = -1
            var audioMime: String? = null
            for (i in 0 until audioExtractor.trackCount) {
                val format = audioExtractor.getTrackFormat(i)
                val mime = format.getString(MediaFormat.KEY_MIME)
                Log.d(TAG, "Audio track $i: MIME=$mime")
                if (mime?.startsWith("audio/") == true) {
                    audioTrackIndex = i
                    audioExtractor.selectTrack(audioTrackIndex)
                    audioMime = mime
                    // The AAC track is added unchanged, and the muxer starts at once because the
                    // video track is already in and no other track follows.
                    if (mime == MediaFormat.MIMETYPE_AUDIO_AAC) {
                        audioTrackAdded = muxer.addTrack(format)
                        Log.d(TAG, "Audio track added successfully: index=$audioTrackAdded")
                        muxer.start()
                        muxerStarted = true
                    } else {
                        // Transcode audio to AAC
                        Log.d(TAG, "Transcoding audio from $mime to AAC")
                        // getInteger throws when the format lacks the sample rate or the channel
                        // count, and that aborts the whole merge.
                        val sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE)
                        val channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
                        Log.d(TAG, "Audio parameters: sampleRate=$sampleRate, channelCount=$channelCount")
                        val transcodedAudio = activity.transcodeAudioTrack(sampleRate, channelCount, audioPath, videoDurationUs)
                        audioTrackAdded = muxer.addTrack(transcodedAudio.format)
                        Log.d(TAG, "Transcoded AAC audio track added: index=$audioTrackAdded")
                        muxer.start()
                        muxerStarted = true
                        // The transcoded samples are written here, before the video loop, and the
                        // AAC copy loop below is skipped for this case.
                        activity.writeAudioSamples(muxer, audioTrackAdded, transcodedAudio)
                    }
                    break
                }
            }
            if (audioTrackAdded < 0 || audioMime == null) {
                throw Exception("No valid audio track found in $audioPath")
            }

            // Buffer for reading samples
            val buffer = ByteBuffer.allocate(1024 * 1024)
            val bufferInfo = MediaCodec.BufferInfo()

            // Mux video track
            Log.d(TAG, "Muxing video track")
            while (true) {
                val sampleSize = videoExtractor.readSampleData(buffer, 0)
                if (sampleSize < 0) {
                    Log.d(TAG, "End of video stream")
                    break
                }
                bufferInfo.offset = 0
                bufferInfo.size = sampleSize
                // The extractor's sync flag becomes the muxer's key-frame flag, and all other
                // sample flags are dropped.
                bufferInfo.flags = if (videoExtractor.sampleFlags and MediaExtractor.SAMPLE_FLAG_SYNC != 0) MediaCodec.BUFFER_FLAG_KEY_FRAME else 0
                // Timestamps are copied as they are read, so the output keeps the source video's
                // timeline.
                bufferInfo.presentationTimeUs = videoExtractor.sampleTime
                muxer.writeSampleData(videoTrackAdded, buffer, bufferInfo)
                videoExtractor.advance()
            }

            // Mux audio track
            if (audioMime == MediaFormat.MIMETYPE_AUDIO_AAC) {
                Log.d(TAG, "Muxing audio track")
                while (true) {
                    val sampleSize = audioExtractor.readSampleData(buffer, 0)
                    if (sampleSize < 0) {
                        Log.d(TAG, "End of audio stream")
                        break
                    }
                    bufferInfo.offset = 0
                    bufferInfo.size = sampleSize
                    bufferInfo.flags = if (audioExtractor.sampleFlags and MediaExtractor.SAMPLE_FLAG_SYNC != 0) MediaCodec.BUFFER_FLAG_KEY_FRAME else 0
                    val presentationTimeUs = audioExtractor.sampleTime
                    // Samples that start after the video end stop the loop: with a video of
                    // 5000000 us, a sample at 5020000 ends it, while one at exactly 5000000 is
                    // still written.
                    if (presentationTimeUs > videoDurationUs) {
                        Log.d(TAG, "Stopping audio muxing at $presentationTimeUs us to match video duration")
                        break
                    }
                    bufferInfo.presentationTimeUs = presentationTimeUs
                    muxer.writeSampleData(audioTrackAdded, buffer, bufferInfo)
                    audioExtractor.advance()
                }
            }

            Log.d(TAG, "Muxing completed successfully")
            return true
        } finally {
            // Stop and release errors are only logged, so they neither replace an exception from
            // the try block nor turn a finished merge into a failure.
            if (muxerStarted) {
                try {
                    muxer.stop()
                } catch (e: Exception) {
                    Log.e(TAG, "Error stopping muxer: ${e.message}", e)
                }
            }
            try {
                muxer.release()
            } catch (e: Exception) {
                Log.e(TAG, "Error releasing muxer: ${e.message}")
            }
            // The extractors are released after the muxer; because muxer.release is wrapped in its
            // own catch, they are released even when it throws.
            videoExtractor.release()
            audioExtractor.release()
        }
    }
}
