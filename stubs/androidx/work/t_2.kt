// Stand-in for the work library's logger (androidx.work), under the name a build tool gave it:
// f gives a log tag with the library's "WM-" prefix, the tag cut to 20 characters.
package androidx.work

open class t_2 {
    companion object {
        @JvmStatic
        fun f(tag: String): String = "WM-" + tag.take(20)
    }
}
