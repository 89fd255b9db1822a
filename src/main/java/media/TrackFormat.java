/*
 * Takes each field from the builder field of the same name when constructed, so later changes to
 * the builder's scalar fields do not reach it, while initializationData refers to the same list
 * object as the builder's.
 */
package media;

import java.util.List;

/** The format of one track, made by a TrackFormatBuilder. */
public final class TrackFormat {
   public final String mimeType;
   public final String id;
   public final int selectionFlags;
   public final String language;
   public final int accessibilityChannel;
   public final List<byte[]> initializationData;

   public TrackFormat(TrackFormatBuilder builder) {
      this.mimeType = builder.mimeType;
      this.id = builder.id;
      this.selectionFlags = builder.selectionFlags;
      this.language = builder.language;
      this.accessibilityChannel = builder.accessibilityChannel;
      this.initializationData = builder.initializationData;
   }
}
