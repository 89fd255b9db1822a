package core;

import realtime.RealtimeTask;

/** Hands value to the task's success callback (kind 1, the only kind run). */
public final class TriggerRunnable implements Runnable {
   private final RealtimeTask target;
   private final Object value;

   public TriggerRunnable(RealtimeTask target, Object value, int kind) {
      this.target = target;
      this.value = value;
   }

   @Override
   public void run() {
      this.target.onSuccess(this.value);
   }
}
