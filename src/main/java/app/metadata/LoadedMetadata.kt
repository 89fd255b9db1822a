package app.metadata

/** The emoji font that a metadata load read. */
class LoadedMetadata(val font: ByteArray)
