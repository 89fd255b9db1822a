// Stand-in for the fragment library's Fragment (androidx.fragment), whose transition-callback
// getter is not public there: it keeps the enter shared-element callback it is given.
package androidx.fragment.app

import android.app.SharedElementCallback

open class Fragment {
    private var enterCallback: SharedElementCallback? = null

    fun setEnterSharedElementCallback(callback: SharedElementCallback?) {
        enterCallback = callback
    }

    fun getEnterTransitionCallback() = enterCallback
}
