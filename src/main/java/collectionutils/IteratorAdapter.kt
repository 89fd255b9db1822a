package collectionutils

/** Walks the values of a map's entries. */
class IteratorAdapter<K, V>(private val entries: Iterator<Map.Entry<K, V>>) : Iterator<V> {
    override fun hasNext(): Boolean = entries.hasNext()

    override fun next(): V = entries.next().value
}
