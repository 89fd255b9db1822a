package collectionutils

/** Walks a sequence of items once. */
interface Cursor2<T> : Iterator<T>
