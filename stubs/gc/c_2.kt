// Stand-in for the Flutter engine's message reply callback, under the name a build tool gave it.
package gc

interface c_2 {
    fun a(message: Any?)
}
