// Stand-in for the fragment library's transition helper (androidx.fragment), under the name a build
// tool gave it: g sets a rect to an attached view's bounds on screen.
package androidx.fragment.app

import android.graphics.Rect
import android.view.View

open class n1_2 {
    companion object {
        @JvmStatic
        fun g(rect: Rect, view: View?) {
            if (view == null || !view.isAttachedToWindow) return
            val location = IntArray(2)
            view.getLocationOnScreen(location)
            rect.set(location[0], location[1], location[0] + view.width, location[1] + view.height)
        }
    }
}
