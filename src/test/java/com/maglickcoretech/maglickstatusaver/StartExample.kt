package com.maglickcoretech.maglickstatusaver

import android.app.Activity
import android.media.MediaFormat
import android.net.Uri
import android.widget.TextView
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.nativead.NativeAd
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource

/**
 * Starts MainActivity under Robolectric and plays the Dart side with the user's arguments (see
 * README): -Dcall=channel:method;... with -Dargs=key=value,... sends each call in turn and prints
 * its reply, answering the folder picker with -Dfolder=URI as the pick, else as a cancel;
 * -Dview=viewType with -Dad=headline creates a native-ad view with that ad queued and prints what
 * it shows and what it sent. Not part of the test run.
 */
@RunWith(RobolectricTestRunner::class)
class StartExample {
    @Test
    fun start() {
        val dart = DartSide()
        dart.network()
        System.getProperty("call")?.let { call ->
            val arguments = System.getProperty("args", "").split(',').filter { '=' in it }
                .associate { it.substringBefore('=') to it.substringAfter('=') }
            // The device's part: the media files and codecs that the video calls read.
            arguments["videoPath"]?.let { media(it, MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 640, 480)) }
            arguments["audioPath"]?.let {
                val mime = if (it.endsWith(".aac") || it.endsWith(".m4a")) MediaFormat.MIMETYPE_AUDIO_AAC else MediaFormat.MIMETYPE_AUDIO_MPEG
                media(it, MediaFormat.createAudioFormat(mime, 44100, 2))
                ShadowMediaCodec.addDecoder(mime, ShadowMediaCodec.CodecConfig(1024, 1024) { input, output -> output.put(input) })
                ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, ShadowMediaCodec.CodecConfig(1024, 1024) { input, output -> output.put(input) })
            }
            // The user's part: the folder picker's pick, or a cancel without -Dfolder.
            val folder = System.getProperty("folder")?.let { Uri.parse(it) }
            val resultCode = if (folder != null) Activity.RESULT_OK else Activity.RESULT_CANCELED
            for (each in call.split(';')) {
                val reply = dart.call(each.substringBefore(':'), each.substringAfter(':'), arguments) { dart.answerPicker(resultCode, folder) }
                println("Reply to $each: ${reply ?: "not implemented"}")
            }
        }
        System.getProperty("view")?.let { viewType ->
            System.getProperty("ad")?.let { AdLoader.queue("ca-app-pub-3940256099942544/2247696110", NativeAd(it, "An example ad", "Open", null, null, null)) }
            val view = dart.createView(viewType).getView()!!
            dart.idle()
            val shown = view.findViewById<TextView>(R.id.primary)?.text
            println("View $viewType shows: ${shown ?: "no ad"}")
            println("Sent on ${MainActivity.AD_EVENT_CHANNEL}: ${dart.adEvents}")
        }
    }

    private fun media(path: String, format: MediaFormat) {
        format.setLong(MediaFormat.KEY_DURATION, System.getProperty("durationUs", "5000000").toLong())
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, ByteArray(64) { it.toByte() })
    }
}
