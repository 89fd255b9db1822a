package bridge;

import java.io.Serializable;
import java.util.HashMap;

/** Takes the replies and results that come back over a channel. */
public interface ReplyTarget {
   void forwardMessage(Serializable message);

   void onQueueEntryRemoved(Object reply);

   void onSqliteError(String message, HashMap details);
}
