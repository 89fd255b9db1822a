package tracking;

import media.TrackFormat;

/** The output of one track; it keeps the format it was given. */
public class TrackWriter {
   public TrackFormat format;

   public void format(TrackFormat format) {
      this.format = format;
   }
}
