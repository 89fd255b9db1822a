// Stand-in for the fragment library's animation effect (androidx.fragment), under the name a build
// tool gave it: c is its animation info, whose a is the operation it belongs to.
package androidx.fragment.app

class f_2(@JvmField val c: Info) {
    class Info(@JvmField val a: t1_2)
}
