package handlers;

import android.os.Handler;
import android.os.Looper;

/** Runs posted tasks on the thread of a looper. */
public final class LooperHandle implements MessageHandle {
   private final Handler handler;

   public LooperHandle(Looper looper) {
      this.handler = new Handler(looper);
   }

   public boolean post(Runnable task) {
      return this.handler.post(task);
   }
}
