package offline;

import java.util.ArrayList;
import java.util.List;

/** A manifest of streams, of which a copy may keep only some. */
public final class CopyableManifest {
   public final List<Object> streams;

   public CopyableManifest(List<Object> streams) {
      this.streams = streams;
   }

   // Each key is the index of a stream to keep.
   public CopyableManifest copy(List keys) {
      List<Object> kept = new ArrayList<>();
      for (Object key : keys) {
         kept.add(this.streams.get((Integer)key));
      }
      return new CopyableManifest(kept);
   }
}
