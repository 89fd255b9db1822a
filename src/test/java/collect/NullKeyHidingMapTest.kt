/*
 * Checks that NullKeyHidingMap presents its backing map without the null-key entry through every
 * query, view, equals and hashCode.
 */
package collect

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class NullKeyHidingMapTest {
    @Test
    fun hidesNullKeyInEveryView() {
        val map = NullKeyHidingMap(mapOf(null to "HTTP/1.1 200 OK", "a" to null, "b" to "2"))
        val plain = mapOf("a" to null, "b" to "2")
        assertEquals(2, map.size)
        assertNull(map[null])
        assertFalse(map.containsKey(null))
        assertTrue(map.containsKey("a"))
        // The null key's value is hidden, yet null itself is still found because key a maps to
        // null.
        assertFalse(map.containsValue("HTTP/1.1 200 OK"))
        assertTrue(map.containsValue(null))
        assertTrue(map.containsValue("2"))
        assertEquals(setOf("a", "b"), map.keys)
        // Values keep the backing map's insertion order.
        assertEquals(listOf(null, "2"), map.values.toList())
        assertEquals(plain.entries, map.entries)
        assertEquals(map, plain)
        assertEquals(plain.hashCode(), map.hashCode())
        assertFalse(map.isEmpty())
        // A map whose only key is null counts as empty.
        assertTrue(NullKeyHidingMap<String, Int>(mapOf(null to 1)).isEmpty())
        assertTrue(NullKeyHidingMap(emptyMap<String?, Int>()).isEmpty())
    }
}
