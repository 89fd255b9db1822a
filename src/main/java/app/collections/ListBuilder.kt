package app.collections

/** Collects items in order for a list. */
class ListBuilder {
    private val items = ArrayList<Any?>()

    fun add(item: Any?) = apply { items.add(item) }

    fun build(): List<Any?> = ArrayList(items)
}
