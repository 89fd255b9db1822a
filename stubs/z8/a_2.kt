// Stand-in for an outside library's deferred-value handler, under the name a build tool gave it.
package z8

interface a_2 {
    fun f(provider: c_2)
}
