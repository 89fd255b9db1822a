package app.collections

import java.util.Collections

object ImmutableItems {
    /** An unmodifiable copy of the list. */
    @Suppress("UNCHECKED_CAST")
    fun <T> copyOf(items: List<*>): List<T> = Collections.unmodifiableList(ArrayList(items)) as List<T>
}
