/*
 * Queues handlers until a provider is set, then calls f on each queued handler with it; a handler
 * added after that is called at once. Both methods update state under the object's lock and call
 * handlers only after leaving it.
 */
package components;

import deferred.DeferredValue;
import java.util.ArrayList;
import java.util.List;

/** A component that may be provided later: each handler gets its provider once it is there. */
public final class OptionalComponent implements DeferredValue {
   private final List<z8.a_2> waiting = new ArrayList<>();
   private z8.c_2 provider;

   public void provide(z8.c_2 provider) {
      List<z8.a_2> handlers;
      synchronized (this) {
         this.provider = provider;
         // Copying and then clearing the list means each waiting handler is called once, and a
         // handler that registers after the lock is released sees the new provider instead of
         // being queued.
         handlers = new ArrayList<>(this.waiting);
         this.waiting.clear();
      }
      for (z8.a_2 handler : handlers) {
         handler.f(provider);
      }
   }

   @Override
   public void whenAvailable(z8.a_2 handler) {
      z8.c_2 current;
      synchronized (this) {
         current = this.provider;
         if (current == null) {
            this.waiting.add(handler);
         }
      }
      if (current != null) {
         handler.f(current);
      }
   }
}
