package settings;

import config.ConfigEntry;
import java.util.concurrent.ConcurrentLinkedQueue;

/** The configurations sent and not yet answered, oldest first. */
public final class PendingConfigs {
   public final ConcurrentLinkedQueue<ConfigEntry> queue = new ConcurrentLinkedQueue<>();
}
