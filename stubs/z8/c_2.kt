// Stand-in for an outside library's value provider, under the name a build tool gave it.
package z8

fun interface c_2 {
    fun get(): Any?
}
