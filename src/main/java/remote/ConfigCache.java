package remote;

/** Holds the last config snapshot, if any. */
public final class ConfigCache {
   private volatile ConfigSnapshot snapshot;

   public ConfigCache(ConfigSnapshot snapshot) {
      this.snapshot = snapshot;
   }

   public ConfigSnapshot peek() {
      return this.snapshot;
   }
}
