/*
 * Drives MainActivity through DartSide, sending method calls on its permission and video channels
 * and checking each reply list: [result] on success, [code, message, details] on error, or null
 * when the channel does not implement the method. Media input is faked by registering tracks with
 * ShadowMediaExtractor under paths in the activity's files directory, and codecs with
 * ShadowMediaCodec. Folder picks are answered through DartSide.answerPicker.
 */
package com.maglickcoretech.maglickstatusaver

import android.app.Activity
import android.content.Intent
import android.media.MediaFormat
import android.net.Uri
import com.maglickcoretech.maglickstatusaver.MainActivity.Companion.PERMISSION_CHANNEL
import com.maglickcoretech.maglickstatusaver.MainActivity.Companion.VIDEO_CHANNEL
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * JUnit builds a new instance for each test, so each test starts a fresh activity and engine.
     */
    private val dart = DartSide()
    private val dir = dart.activity.filesDir

    /**
     * Picks a 640x480 video format when mime starts with video/, else a two-channel audio format
     * at sampleRate. It sets the duration only when one is given, and registers bytes as the
     * track's sample data for the returned path without writing any file.
     */
    private fun track(name: String, mime: String, bytes: ByteArray, durationUs: Long? = null, sampleRate: Int = 44100): String {
        val format = if (mime.startsWith("video/")) MediaFormat.createVideoFormat(mime, 640, 480)
        else MediaFormat.createAudioFormat(mime, sampleRate, 2)
        durationUs?.let { format.setLong(MediaFormat.KEY_DURATION, it) }
        val path = File(dir, name).path
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, bytes)
        return path
    }

    /**
     * Sends without waiting, then answers the picker. The reply is read right after, so it must
     * arrive while the result is delivered. The assert also checks that the call started an
     * open-document-tree picker.
     */
    private fun pickFolder(method: String, resultCode: Int, uri: Uri?): List<*>? {
        var reply: List<*>? = null
        // The reply comes from the picker's outcome, not from the call itself.
        dart.send(PERMISSION_CHANNEL, method, mapOf("permissionRequired" to true)) { reply = it }
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, dart.answerPicker(resultCode, uri)!!.action)
        return reply
    }

    @Test
    fun folderAccessIsRequestedSavedAndReported() {
        // A cancel leaves the status false and a pick sets it true; the Wb methods keep their own
        // status, still false after the first grant.
        assertEquals(listOf(false), dart.call(PERMISSION_CHANNEL, "getPermissionStatus"))
        val folder = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AStatuses")
        assertEquals(listOf(false), pickFolder("requestPermission", Activity.RESULT_CANCELED, null))
        assertEquals(listOf(true), pickFolder("requestPermission", Activity.RESULT_OK, folder))
        assertEquals(listOf(true), dart.call(PERMISSION_CHANNEL, "getPermissionStatus"))
        assertEquals(listOf(false), dart.call(PERMISSION_CHANNEL, "getPermissionStatusWb"))
        assertEquals(listOf(true), pickFolder("requestPermissionWb", Activity.RESULT_OK, folder))
        assertEquals(listOf(true), dart.call(PERMISSION_CHANNEL, "getPermissionStatusWb"))
        // A permission-channel call to a video method finds no handler, so the reply is null.
        assertNull(dart.call(PERMISSION_CHANNEL, "getVideoDuration"))
    }

    @Test
    fun videoDurationComesFromMetadata() {
        val video = track("v.mp4", MediaFormat.MIMETYPE_VIDEO_AVC, ByteArray(8), 5_000_000)
        // The duration key's 5,000,000 microseconds come back unchanged as a Long.
        assertEquals(listOf(5_000_000L), dart.call(VIDEO_CHANNEL, "getVideoDuration", mapOf("videoPath" to video)))
    }

    @Test
    fun videoCallsReportTheirErrors() {
        // Without a duration key the estimate from sample times (all at 0 here) is too short.
        val video = track("short.mp4", MediaFormat.MIMETYPE_VIDEO_AVC, ByteArray(8))
        assertEquals("DURATION_ERROR", dart.call(VIDEO_CHANNEL, "getVideoDuration", mapOf("videoPath" to video))!![0])
        assertEquals(listOf("INVALID_ARGS", "Missing video path", null), dart.call(VIDEO_CHANNEL, "getVideoDuration", mapOf()))
        assertEquals(listOf("INVALID_ARGS", "Missing video, audio, or output path", null),
            dart.call(VIDEO_CHANNEL, "mergeVideoAudio", mapOf("videoPath" to video)))
        // A text/plain track is the only track registered for this path, so the merge finds no
        // audio track and reports the path in the error message at index 1.
        val audio = track("a.aac", "text/plain", ByteArray(4))
        val merge = mapOf("videoPath" to track("long.mp4", MediaFormat.MIMETYPE_VIDEO_AVC, ByteArray(8), 5_000_000),
            "audioPath" to audio, "outputPath" to File(dir, "out.mp4").path)
        assertEquals("No valid audio track found in $audio", dart.call(VIDEO_CHANNEL, "mergeVideoAudio", merge)!![1])
        assertNull(dart.call(VIDEO_CHANNEL, "getPermissionStatus"))
    }

    @Test
    fun mergeCopiesAacAudio() {
        val out = File(dir, "merged.mp4")
        val merge = mapOf("videoPath" to track("v.mp4", MediaFormat.MIMETYPE_VIDEO_AVC, byteArrayOf(1, 2, 3), 5_000_000),
            "audioPath" to track("a.m4a", MediaFormat.MIMETYPE_AUDIO_AAC, byteArrayOf(7, 8)), "outputPath" to out.path)
        // No codecs are registered in this test, yet the merge succeeds, so the AAC samples go to
        // the output as they are.
        assertEquals(listOf(true), dart.call(VIDEO_CHANNEL, "mergeVideoAudio", merge))
        // Robolectric's extractor writes at the shared buffer's position, so the muxer is handed
        // the buffer's first bytes again for the audio sample: only its size shows here.
        assertArrayEquals(byteArrayOf(1, 2, 3, 1, 2), out.readBytes())
    }

    @Test
    fun mergeTranscodesOtherAudioToAac() {
        // The device's codecs: the decoder passes the bytes on, the encoder adds one to each.
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_AUDIO_MPEG, ShadowMediaCodec.CodecConfig(64, 64) { input, output -> output.put(input) })
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, ShadowMediaCodec.CodecConfig(64, 64) { input, output ->
            while (input.hasRemaining()) output.put((input.get() + 1).toByte())
        })
        val out = File(dir, "merged.mp4")
        val merge = mapOf("videoPath" to track("v.mp4", MediaFormat.MIMETYPE_VIDEO_AVC, byteArrayOf(1, 2, 3), 5_000_000),
            "audioPath" to track("a.mp3", MediaFormat.MIMETYPE_AUDIO_MPEG, byteArrayOf(10, 20)), "outputPath" to out.path)
        assertEquals(listOf(true), dart.call(VIDEO_CHANNEL, "mergeVideoAudio", merge))
        // The decoder keeps 10 and 20 and the encoder makes them 11 and 21; these audio bytes come
        // before the video bytes 1, 2, 3 in the output.
        assertArrayEquals(byteArrayOf(11, 21, 1, 2, 3), out.readBytes())
    }
}
