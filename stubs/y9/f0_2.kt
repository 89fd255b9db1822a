// Stand-in for an outside sessions library's session event, under the name a build tool gave it:
// its type and its session id.
package y9

class f0_2(@JvmField val a: Type, @JvmField val b: String) {
    enum class Type { SESSION_START }
}
