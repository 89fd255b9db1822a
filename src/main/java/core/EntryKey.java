package core;

/** The key of an entry that a traversal hands to an EntryVisitor. */
public final class EntryKey {
}
