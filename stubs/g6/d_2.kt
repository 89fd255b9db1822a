// Stand-in for an outside library's transport transformer, under the name a build tool gave it.
package g6

interface d_2 {
    fun apply(value: Any?): Any?
}
