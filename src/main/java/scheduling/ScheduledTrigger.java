package scheduling;

import java.util.concurrent.ScheduledExecutorService;
import realtime.RealtimeTask;

/** A task and the executor it is to run on. */
public final class ScheduledTrigger {
   public final ScheduledExecutorService executor;
   public final RealtimeTask task;

   public ScheduledTrigger(ScheduledExecutorService executor, RealtimeTask task) {
      this.executor = executor;
      this.task = task;
   }
}
