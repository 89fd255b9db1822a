// Stand-in for an outside library's emoji-metadata load callback and work-spec helper, under the
// name a build tool gave them (Java, since Kotlin may not declare in package kotlin): C takes the
// loaded metadata, B the error; q gives a work spec's generational id.
package kotlin.jvm.internal;

import app.metadata.LoadedMetadata;
import app.work.WorkGenerationalId;
import app.work.WorkSpec;

public class k_2 {
   public void B(Throwable error) {
   }

   public void C(LoadedMetadata metadata) {
   }

   public static WorkGenerationalId q(WorkSpec spec) {
      return new WorkGenerationalId(spec.getId(), spec.getGeneration());
   }
}
