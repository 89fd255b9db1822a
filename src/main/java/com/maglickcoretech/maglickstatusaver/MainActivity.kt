/*
 * Wires the permission and video method channels to two MainMethodCallHandlers and registers two
 * native-ad view factories that share the ad-event channel. Folder access is a two-step flow:
 * requestFolderAccess remembers the preferences name and opens the picker. onActivityResult then
 * persists the granted tree URI and answers the stored result, which the caller must have set
 * first. Audio transcoding pulls samples from MediaExtractor through a MediaCodec decoder into an
 * AAC encoder and keeps the encoded samples in memory. writeAudioSamples later feeds them to a
 * muxer.
 */
package com.maglickcoretech.maglickstatusaver

import android.content.Intent
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import android.util.Log
import ads.MainMethodCallHandler
import ads.TranscodedAudio
import ads.ViewFactory
import channels.MethodChannelWrapper
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import java.nio.ByteBuffer
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import results.MethodResult

/**
 * The app's start: it answers the permission and video channels, and makes the two native-ad views
 * that report to the Dart side over the ad-event channel.
 */
class MainActivity : FlutterActivity() {

    val logTag = "MainActivity"
    /**
     * Cancelled in onDestroy, so coroutines launched in this scope stop with the activity.
     */
    val scope = MainScope()
    /** The reply that the folder picker's outcome answers. */
    var result: MethodResult? = null
    /** The permission call that the folder picker serves. */
    var pendingRequest: String? = null
    /**
     * Set by requestFolderAccess and read in onActivityResult to pick the preferences file that
     * stores the chosen URI.
     */
    private var pendingPrefsName: String? = null

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        val messenger = flutterEngine.dartExecutor.binaryMessenger
        MethodChannelWrapper(messenger, PERMISSION_CHANNEL).setMethodCallHandler(MainMethodCallHandler(this, 0))
        MethodChannelWrapper(messenger, VIDEO_CHANNEL).setMethodCallHandler(MainMethodCallHandler(this, 1))
        // One ad-event channel is shared by both view factories, so events from both ad views
        // reach Dart under the same channel name.
        val adEvents = MethodChannelWrapper(messenger, AD_EVENT_CHANNEL)
        val registry = flutterEngine.platformViewsController.registry
        registry.registerViewFactory(NATIVE_AD_VIEW, ViewFactory(adEvents, 0))
        registry.registerViewFactory(LARGE_NATIVE_AD_VIEW, ViewFactory(adEvents, 1))
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    /** Answers whether the folder access saved under prefsName is still held. */
    fun migratePersistedPermission(result: MethodResult, prefsName: String) {
        val saved = getSharedPreferences(prefsName, MODE_PRIVATE).getString(FOLDER_KEY, null)
        // The answer is false at once when nothing is saved. Otherwise it is true only if a
        // persisted permission with exactly the same URI string still grants read access.
        result.success(saved != null && contentResolver.persistedUriPermissions.any { it.uri.toString() == saved && it.isReadPermission })
    }

    /** Opens the system folder picker; its outcome answers [result]. */
    fun requestFolderAccess(prefsName: String) {
        pendingPrefsName = prefsName
        startActivityForResult(Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), FOLDER_REQUEST)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for other request codes leave result and pendingRequest untouched.
        if (requestCode != FOLDER_REQUEST) return
        val uri = data?.data
        // A cancelled picker or a missing URI counts as not granted, and nothing is persisted.
        val granted = resultCode == RESULT_OK && uri != null
        if (granted) {
            // Taking a persistable read and write grant keeps the access across restarts, which is
            // what migratePersistedPermission later checks.
            contentResolver.takePersistableUriPermission(uri!!, Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            getSharedPreferences(pendingPrefsName, MODE_PRIVATE).edit().putString(FOLDER_KEY, uri.toString()).apply()
        }
        Log.d(logTag, "Folder access for $pendingRequest: granted=$granted")
        // The result is answered once and then cleared, so a later call here finds null and
        // replies nothing.
        result?.success(granted)
        result = null
        pendingRequest = null
    }

    /**
     * Decodes the first audio track of audioPath and encodes it to AAC, up to the video's duration.
     * Returns the encoder's output format and the encoded samples.
     */
    fun transcodeAudioTrack(sampleRate: Int, channelCount: Int, audioPath: String, videoDurationUs: Long): TranscodedAudio {
        val extractor = MediaExtractor()
        extractor.setDataSource(audioPath)
        // first throws NoSuchElementException when the file has no track whose MIME type starts
        // with "audio/".
        val track = (0 until extractor.trackCount).first {
            extractor.getTrackFormat(it).getString(MediaFormat.KEY_MIME)?.startsWith("audio/") == true
        }
        val inputFormat = extractor.getTrackFormat(track)
        extractor.selectTrack(track)
        val decoder = MediaCodec.createDecoderByType(inputFormat.getString(MediaFormat.KEY_MIME)!!)
        // With no surface, the decoder returns its decoded audio in byte buffers that the loop
        // copies to the encoder.
        decoder.configure(inputFormat, null, null, 0)
        // The encoder uses AAC-LC at 128000 bit/s, with the caller's sample rate and channel
        // count.
        val aacFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channelCount)
        aacFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC)
        aacFormat.setInteger(MediaFormat.KEY_BIT_RATE, 128000)
        val encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC)
        encoder.configure(aacFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
        decoder.start()
        encoder.start()

        var outputFormat: MediaFormat? = null
        val samples = ArrayList<Any>()
        val pcmInfo = MediaCodec.BufferInfo()
        val info = MediaCodec.BufferInfo()
        // pcm holds the one decoded buffer still being fed to the encoder, across iterations, and
        // pcmIndex is its decoder index. While pcm is set, no new decoder output is taken.
        var pcm: ByteBuffer? = null
        var pcmIndex = -1
        var inputDone = false
        var decodeDone = false
        var encodeDone = false
        try {
            // Each pass does one step of each stage: feed the decoder, take decoded output, feed
            // the encoder, and drain the encoder. The loop ends only when the encoder emits its
            // end-of-stream buffer.
            while (!encodeDone) {
                if (!inputDone) {
                    val index = decoder.dequeueInputBuffer(CODEC_TIMEOUT_US)
                    if (index >= 0) {
                        val size = extractor.readSampleData(decoder.getInputBuffer(index)!!, 0)
                        val timeUs = extractor.sampleTime
                        // Feeding stops at the extractor's end (size -1) or once a sample starts
                        // after the video's duration. For example, with a 5000000 us duration, a
                        // sample at 5023000 us ends the input undecoded, while one at exactly
                        // 5000000 still goes in.
                        if (size < 0 || timeUs > videoDurationUs) {
                            decoder.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                            inputDone = true
                        } else {
                            decoder.queueInputBuffer(index, 0, size, timeUs, 0)
                            extractor.advance()
                        }
                    }
                }
                // Negative dequeue codes, such as try-again or format-changed, leave pcm null and
                // are retried on the next pass.
                if (pcm == null && !decodeDone) {
                    pcmIndex = decoder.dequeueOutputBuffer(pcmInfo, CODEC_TIMEOUT_US)
                    if (pcmIndex >= 0) {
                        pcm = decoder.getOutputBuffer(pcmIndex)!!
                        // Narrows the buffer to the valid decoded bytes.
                        pcm.position(pcmInfo.offset).limit(pcmInfo.offset + pcmInfo.size)
                    }
                }
                if (pcm != null) {
                    // A decoded buffer goes to the encoder in pieces that fit its input buffers.
                    val input = encoder.dequeueInputBuffer(CODEC_TIMEOUT_US)
                    if (input >= 0) {
                        val buffer = encoder.getInputBuffer(input)!!
                        // The duplicate shares pcm's bytes but has its own position and limit,
                        // capped at what the encoder buffer can take. For example, 8192 decoded
                        // bytes and a 4096-byte input buffer give two pieces of 4096.
                        val piece = pcm.duplicate()
                        piece.limit(piece.position() + minOf(piece.remaining(), buffer.remaining()))
                        val length = piece.remaining()
                        buffer.put(piece)
                        // pcm advances past the copied piece, so the next pass continues from
                        // there.
                        pcm.position(piece.position())
                        val last = !pcm.hasRemaining()
                        // Every piece carries the decoded buffer's timestamp. Its flags, including
                        // end-of-stream, go only on the last piece, so the encoder sees the end
                        // after all the bytes.
                        encoder.queueInputBuffer(input, 0, length, pcmInfo.presentationTimeUs, if (last) pcmInfo.flags else 0)
                        if (last) {
                            // The decoder buffer is released only after all of its bytes are
                            // copied, because the pieces read its memory.
                            decoder.releaseOutputBuffer(pcmIndex, false)
                            // Once the decoder's end-of-stream buffer is consumed, no more decoder
                            // output is dequeued.
                            decodeDone = pcmInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0
                            pcm = null
                        }
                    }
                }
                val index = encoder.dequeueOutputBuffer(info, CODEC_TIMEOUT_US)
                if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // The encoder's format is recorded here, and it becomes the returned output
                    // format.
                    outputFormat = encoder.outputFormat
                } else if (index >= 0) {
                    // Codec-config buffers and empty buffers are not stored as samples.
                    if (info.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG == 0 && info.size > 0) {
                        val encoded = encoder.getOutputBuffer(index)!!
                        encoded.position(info.offset).limit(info.offset + info.size)
                        // The bytes are copied because the encoder reuses its buffer after
                        // releaseOutputBuffer.
                        val copy = ByteBuffer.allocate(info.size).put(encoded)
                        copy.flip()
                        val copyInfo = MediaCodec.BufferInfo()
                        // The stored info has offset 0 to match the copy, and the end-of-stream
                        // flag is cleared from it.
                        copyInfo.set(0, info.size, info.presentationTimeUs, info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM.inv())
                        samples.add(copy to copyInfo)
                    }
                    encoder.releaseOutputBuffer(index, false)
                    // The end-of-stream buffer is released like the others before the loop stops.
                    encodeDone = info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0
                }
            }
        } finally {
            // The codecs and the extractor are released both when the loop ends and when it
            // throws.
            decoder.release()
            encoder.release()
            extractor.release()
        }
        Log.d(logTag, "Transcoded ${samples.size} AAC samples from $audioPath")
        // Throws if the encoder never reported an output format.
        return TranscodedAudio(outputFormat ?: throw IllegalStateException("AAC encoder gave no output format"), samples)
    }

    /** Writes the transcoded samples, in order, to the muxer's audio track. */
    fun writeAudioSamples(muxer: MediaMuxer, track: Int, transcoded: TranscodedAudio) {
        // Samples are written in the order the encoder produced them. The muxer must already be
        // started, with the track added.
        for (sample in transcoded.samples) {
            // Each sample is a Pair of a ByteBuffer and a MediaCodec.BufferInfo, as stored by
            // transcodeAudioTrack.
            val (data, info) = sample as Pair<*, *>
            muxer.writeSampleData(track, data as ByteBuffer, info as MediaCodec.BufferInfo)
        }
    }

    companion object {
        const val PERMISSION_CHANNEL = "status_saver/permission"
        const val VIDEO_CHANNEL = "status_saver/video"
        const val AD_EVENT_CHANNEL = "status_saver/native_ad_events"
        const val NATIVE_AD_VIEW = "native_ad_view"
        const val LARGE_NATIVE_AD_VIEW = "large_native_ad_view"
        private const val FOLDER_KEY = "folderUri"
        /**
         * The request code that onActivityResult matches to recognise the picker's answer.
         */
        private const val FOLDER_REQUEST = 1001
        /**
         * Each dequeue waits at most 10 ms, so the loop keeps polling the other stages instead of
         * blocking on one.
         */
        private const val CODEC_TIMEOUT_US = 10_000L
    }
}
