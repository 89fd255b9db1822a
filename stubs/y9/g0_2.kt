// Stand-in for an outside sessions library's event encoder, under the name a build tool gave it:
// h writes a session event as JSON text.
package y9

import org.json.JSONObject

class g0_2 {
    fun h(event: f0_2): String = JSONObject().put("eventType", event.a.name).put("sessionId", event.b).toString()

    companion object {
        @JvmField
        val b = g0_2()
    }
}
