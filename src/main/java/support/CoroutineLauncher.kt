package support

/** Map helpers. */
object CoroutineLauncher {
    /** The Map contract's equals: [other] is a map with the same entries. */
    @JvmStatic
    fun mapEquals(map: Map<*, *>, other: Any): Boolean = map === other || other is Map<*, *> && map.entries == other.entries
}
