package com.maglickcoretech.maglickstatusaver

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Looper
import androidx.startup.InitializationProvider
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * Plays the host's part: starts MainActivity as the launcher would, then acts as the Dart side of
 * its engine, sending method calls, creating platform views and recording the ad events it receives.
 */
class DartSide {
    val activity: MainActivity
    val adEvents = ArrayList<Pair<String, Any?>>()
    private val codec = StandardMessageCodec.INSTANCE

    init {
        // The system creates the manifest's providers before the activity; Robolectric leaves it to us.
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        messenger().setMessageHandler(MainActivity.AD_EVENT_CHANNEL) { message, reply ->
            val (method, arguments) = codec.decodeMessage(message) as List<*>
            adEvents.add(method as String to arguments)
            reply.reply(null)
        }
    }

    private fun messenger() = activity.flutterEngine!!.dartExecutor.dartSide

    /** Sends a call; its reply: [result], [code, message, details], or null if not implemented. */
    fun send(channel: String, method: String, arguments: Map<String, Any?>?, onReply: (List<*>?) -> Unit) =
        messenger().send(channel, codec.encodeMessage(listOf(method, arguments))) { onReply(codec.decodeMessage(it) as List<*>?) }

    /** Sends a call and waits for its reply, playing the user's part with [user] meanwhile. */
    fun call(channel: String, method: String, arguments: Map<String, Any?>? = null, user: () -> Unit = {}): List<*>? {
        var reply: List<*>? = null
        var replied = false
        send(channel, method, arguments) {
            reply = it
            replied = true
        }
        val deadline = System.currentTimeMillis() + 10_000
        while (!replied && System.currentTimeMillis() < deadline) {
            user()
            idle()
            Thread.sleep(2)
        }
        return reply
    }

    fun createView(viewType: String, arguments: Map<String, Any?>? = null): PlatformView =
        activity.flutterEngine!!.platformViewsController.createView(viewType, 0, arguments)

    /**
     * The user's part: answers the activity that the app started for a result (the folder picker)
     * with resultCode and uri as its data; the started intent, or null if none was started.
     */
    fun answerPicker(resultCode: Int, uri: Uri?): Intent? {
        val shadow = shadowOf(activity)
        val started = shadow.nextStartedActivityForResult ?: return null
        shadow.receiveResult(started.intent, resultCode, uri?.let { Intent().setData(it) })
        return started.intent
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The device's part: the active network's transport. */
    fun network(transport: Int = NetworkCapabilities.TRANSPORT_WIFI) {
        val connectivity = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(transport)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }
}
