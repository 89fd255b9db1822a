package realtime;

import com.google.android.gms.tasks.TaskCompletionSource;

/** Work waiting for a token; its task completes with the value handed to onSuccess. */
public final class RealtimeTask {
   public final TaskCompletionSource<Object> completion = new TaskCompletionSource<>();

   public void onSuccess(Object value) {
      this.completion.trySetResult(value);
   }
}
