// Stand-in for the Flutter engine's key-event response handler, under the name a build tool gave
// it: told whether the framework handled the key.
package i1

fun interface q_2 {
    fun f(handled: Boolean)
}
