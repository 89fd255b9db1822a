package collectionutils

/** A map that forwards every call to [delegate]; subclasses override what they change. */
@Suppress("UNCHECKED_CAST")
abstract class DelegatingMap<K, V>(delegate: Map<K, V>) : MutableMap<K, V> by (delegate as MutableMap<K, V>)
