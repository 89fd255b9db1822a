// Stand-in for the fragment library's special-effects operation (androidx.fragment), under the name
// a build tool gave it: c is its fragment; c(effect) marks an effect complete.
package androidx.fragment.app

class t1_2(@JvmField val c: Fragment) {
    val completedEffects = ArrayList<Any>()

    fun c(effect: f_2) {
        completedEffects.add(effect)
    }
}
