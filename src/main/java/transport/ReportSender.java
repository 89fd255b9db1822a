package transport;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.ArrayList;
import java.util.List;
import metadata.AppMetadata;

/** Sends the stored crash reports, each named by its session id, into sent. */
public final class ReportSender {
   public final List<String> stored = new ArrayList<>();
   public final List<String> sent = new ArrayList<>();

   // A null session id sends every stored report.
   public synchronized Task sendReports(String sessionId, AppMetadata metadata) {
      for (String report : new ArrayList<>(this.stored)) {
         if (sessionId == null || sessionId.equals(report)) {
            this.stored.remove(report);
            this.sent.add(report);
         }
      }
      return Tasks.forResult(null);
   }
}
