package app.ads;

/** Sends crash reports once settings arrive; attachIdentifier sends only the current session's. */
public final class SettingsTaskHandler {
   public final ReportController controller;
   public final boolean attachIdentifier;

   public SettingsTaskHandler(ReportController controller, boolean attachIdentifier) {
      this.controller = controller;
      this.attachIdentifier = attachIdentifier;
   }
}
