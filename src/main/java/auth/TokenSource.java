package auth;

import core.ChangeListener;
import scheduling.ScheduledTrigger;

/** Gives a token to scheduled tasks and tells listeners when a token provider arrives. */
public interface TokenSource {
   void scheduleTask(ScheduledTrigger trigger);

   void submitRequest(ListenerExecutor executor, ChangeListener listener);
}
