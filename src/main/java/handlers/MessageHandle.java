package handlers;

/** A handle that takes tasks to run on some thread. */
public interface MessageHandle {
}
