// Stand-in for the work library's logger (androidx.work), under the name a build tool gave it:
// f gives a log tag with the library's "WM-" prefix, the tag cut to 20 characters; d gives the
// logger, a logs a debug message.
package androidx.work

import android.util.Log

open class t_2 {
    fun a(tag: String, message: String) {
        Log.d(tag, message)
    }

    companion object {
        private val logger = t_2()

        @JvmStatic
        fun f(tag: String): String = "WM-" + tag.take(20)

        @JvmStatic
        fun d(): t_2 = logger
    }
}
