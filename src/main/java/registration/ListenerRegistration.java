package registration;

import auth.ListenerExecutor;
import core.ChangeListener;

/** Tells the listener, on its executor, of the provided value (kind 0, the only one made). */
public final class ListenerRegistration implements z8.a_2 {
   private final ListenerExecutor executor;
   private final ChangeListener listener;

   public ListenerRegistration(ListenerExecutor executor, ChangeListener listener, int kind) {
      this.executor = executor;
      this.listener = listener;
   }

   @Override
   public void f(z8.c_2 provider) {
      Object value = provider.get();
      this.executor.execute(() -> this.listener.onChanged(value));
   }
}
