// Stand-in for the fragment library's transition effect (androidx.fragment), under the name a build
// tool gave it: o tells whether it is a pop, lastInViews holds the entering shared elements by name.
package androidx.fragment.app

import android.view.View

class o_2(@JvmField val o: Boolean, @JvmField val lastInViews: Map<String, View>)
