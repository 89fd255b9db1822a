package source;

import java.util.Objects;

/** Names one media period: the uid of its period in the timeline and its sequence number. */
public final class PeriodId {
   public final Object uid;
   public final long sequence;

   public PeriodId(Object uid, long sequence) {
      this.uid = uid;
      this.sequence = sequence;
   }

   public PeriodId withUid(Object uid) {
      return uid.equals(this.uid) ? this : new PeriodId(uid, this.sequence);
   }

   @Override
   public boolean equals(Object other) {
      return other instanceof PeriodId && ((PeriodId)other).uid.equals(this.uid) && ((PeriodId)other).sequence == this.sequence;
   }

   @Override
   public int hashCode() {
      return Objects.hash(this.uid, this.sequence);
   }
}
