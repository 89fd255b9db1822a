package collectionutils

/**
 * A map that forwards every call to a live read-only view of [delegate], so any map can be one;
 * subclasses override what they change, and [values] follows their [entries].
 */
abstract class DelegatingMap<K, V>(delegate: Map<K, V>) : MutableMap<K, V> by java.util.Collections.unmodifiableMap(delegate) {
    override val values: MutableCollection<V>
        get() = object : java.util.AbstractMap<K, V>() {
            override val entries get() = this@DelegatingMap.entries
        }.values
}
