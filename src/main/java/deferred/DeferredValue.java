package deferred;

/** A value that may arrive later. */
public interface DeferredValue {
   void whenAvailable(z8.a_2 handler);
}
