package realtime;

import java.util.concurrent.Executor;
import java.util.function.Consumer;

/** A realtime connection: received messages are handed to onMessage on the executor's thread. */
public final class RealtimeConnection {
   public final Executor executor;
   public final Consumer<String> onMessage;

   public RealtimeConnection(Executor executor, Consumer<String> onMessage) {
      this.executor = executor;
      this.onMessage = onMessage;
   }
}
