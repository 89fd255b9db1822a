// Stand-in for the Flutter engine's view visitor, under the name a build tool gave it.
package ed

import android.view.View

interface b_2 {
    fun b(view: View?): Boolean
}
