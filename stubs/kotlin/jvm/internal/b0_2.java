// Stand-in for an outside library's placeholder track sink, under the name a build tool gave it
// (Java, since Kotlin may not declare in package kotlin): kind 0 refuses every call.
package kotlin.jvm.internal;

import tracking.TrackCallback;
import tracking.TrackSink;
import tracking.TrackWriter;

public class b0_2 implements TrackSink {
   public b0_2(int kind) {
   }

   @Override
   public TrackWriter track(int index, int name) {
      throw new UnsupportedOperationException();
   }

   @Override
   public void endTracks() {
      throw new UnsupportedOperationException();
   }

   @Override
   public void addCallback(TrackCallback callback) {
      throw new UnsupportedOperationException();
   }
}
