/*
 * Called for an entry a traversal meets, with its key and value.
 */
package core;

public interface EntryVisitor {
   Object visit(EntryKey key, Object value, Object unused);
}
