// Stand-in for an outside crash-reporting library's logger, under the name a build tool gave it.
package j9

import android.util.Log

class b_2(private val tag: String) {
    fun C(message: String) {
        Log.d(tag, message)
    }

    fun V(message: String, error: Throwable?) {
        Log.w(tag, message, error)
    }

    companion object {
        @JvmField
        val m = b_2("FirebaseCrashlytics")
    }
}
