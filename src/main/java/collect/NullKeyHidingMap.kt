/*
 * Presents a map as though any entry with a null key did not exist, adjusting each query passed to
 * the delegate. For example, a backing map holding null→a and "x"→b reports size 1, isEmpty false
 * and get(null) null.
 */
package collect

import collectionutils.DelegatingMap
import collectionutils.IteratorAdapter
import kotlin.jvm.internal.k_2
import support.CoroutineLauncher

/**
 * Map view that hides an entry with a null key.
 */
class NullKeyHidingMap<K, V>(@JvmField val backingMap: Map<K?, V>) : DelegatingMap<K?, V>(backingMap) {

    /**
     * containsKey(null) is always false, which matches get.
     */
    override fun containsKey(key: K?): Boolean = key != null && super.containsKey(key)

    /**
     * Subtracts one when the backing map holds a null key, so a backing map containing only null→a
     * gives 0.
     */
    override val size: Int
        get() = super.size - if (super.containsKey(null)) 1 else 0

    override fun containsValue(value: V): Boolean {
        val cursor: Iterator<*> = IteratorAdapter(entries.iterator())
        if (value == null) {
            while (cursor.hasNext()) {
                if (cursor.next() == null) {
                    return true
                }
            }
        } else {
            while (cursor.hasNext()) {
                if (value == cursor.next()) {
                    return true
                }
            }
        }
        return false
    }

    override val entries: MutableSet<MutableMap.MutableEntry<K?, V>>
        get() = k_2.p(super.entries) { it.key != null }

    /**
     * Hides a null key in the original map.
     */
    override val keys: MutableSet<K?>
        get() = k_2.p(super.keys) { it != null }

    /**
     * The view is empty when the backing map is empty or its only entry has the null key.
     */
    override fun isEmpty(): Boolean = super.isEmpty() || super.size == 1 && super.containsKey(null)

    /**
     * A null key returns null without consulting the backing map.
     */
    override fun get(key: K?): V? = key?.let { super.get(it) }

    override fun equals(other: Any?): Boolean {
        if (other == null) {
            return false
        }
        return CoroutineLauncher.mapEquals(this, other)
    }

    override fun hashCode(): Int = k_2.v(entries)
}
