// Stand-in for the Unity ad SDK's web view (com.unity3d.services), an ad service: a runs a script
// in it through Android's WebView.
package com.unity3d.services.core.webview

import android.content.Context
import android.webkit.ValueCallback

class WebView(context: Context) : android.webkit.WebView(context) {
    companion object {
        @JvmStatic
        fun a(webView: WebView?, script: String?, callback: ValueCallback<String?>?) {
            webView!!.evaluateJavascript(script!!, callback)
        }
    }
}
