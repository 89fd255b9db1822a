package captions;

/** Hands out track ids from firstId upwards, each with a format id of prefix and number. */
public final class TrackIds {
   private final String prefix;
   private final int firstId;
   public int trackId;
   public String formatId;

   public TrackIds(String prefix, int firstId) {
      this.prefix = prefix;
      this.firstId = firstId;
   }

   public void generateNewId() {
      this.trackId = this.formatId == null ? this.firstId : this.trackId + 1;
      this.formatId = this.prefix + this.trackId;
   }

   public void checkInitialized() {
      if (this.formatId == null) {
         throw new IllegalStateException("generateNewId() must be called before the ids are read");
      }
   }
}
