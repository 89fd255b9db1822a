package app.ads;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.ArrayList;
import java.util.List;
import metadata.AppMetadata;
import transport.ReportSender;

/** Keeps the crash reports written this run (by session id) until they are handed to the sender. */
public final class ReportController {
   public final ReportSender reportSender;
   public final AppInfo appInfo;
   public final List<String> pending = new ArrayList<>();

   public ReportController(ReportSender reportSender, AppMetadata metadata) {
      this.reportSender = reportSender;
      this.appInfo = new AppInfo(metadata);
   }

   // Moves the pending reports into the sender's store.
   public static Task submitPending(ReportController controller) {
      synchronized (controller.reportSender) {
         controller.reportSender.stored.addAll(controller.pending);
         controller.pending.clear();
      }
      return Tasks.forResult(null);
   }

   public static final class AppInfo {
      public final AppMetadata metadata;

      AppInfo(AppMetadata metadata) {
         this.metadata = metadata;
      }
   }
}
