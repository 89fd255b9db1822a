/*
 * mimeType is package-private, so code outside the package sets it only through setMimeType, which
 * returns the builder for chaining.
 */
package media;

import java.util.List;

public final class TrackFormatBuilder {
   String mimeType;
   public String id;
   public int selectionFlags;
   public String language;
   public int accessibilityChannel;
   public List<byte[]> initializationData;

   public TrackFormatBuilder setMimeType(String mimeType) {
      this.mimeType = mimeType;
      return this;
   }
}
