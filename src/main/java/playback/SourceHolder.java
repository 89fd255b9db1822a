package playback;

import java.util.ArrayList;
import java.util.List;
import source.PeriodId;

/** One child source of the playlist: its uid, its first window index and the periods created in it. */
public final class SourceHolder {
   public final List<PeriodId> periodIds = new ArrayList<>();
   public final Object uid;
   public int indexOffset;

   public SourceHolder(Object uid) {
      this.uid = uid;
   }
}
