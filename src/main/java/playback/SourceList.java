package playback;

import app.analytics.AnalyticsCollector;
import handlers.MessageHandle;

/** The playlist's media sources: their events are posted to eventHandler and end at analytics. */
public final class SourceList {
   public final MessageHandle eventHandler;
   public final AnalyticsCollector analytics;

   public SourceList(MessageHandle eventHandler, AnalyticsCollector analytics) {
      this.eventHandler = eventHandler;
      this.analytics = analytics;
   }
}
