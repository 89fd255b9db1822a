package backend;

import android.content.Context;

/** The backends known to a context under one configuration. */
public final class BackendRegistry {
   public final Context context;
   public final BackendConfig config;

   public BackendRegistry(Context context, BackendConfig config) {
      this.context = context;
      this.config = config;
   }
}
