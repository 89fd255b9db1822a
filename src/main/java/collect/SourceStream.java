package collect;

import java.io.FilterInputStream;
import java.io.InputStream;

/** The stream a manifest is read from. */
public final class SourceStream extends FilterInputStream {
   public SourceStream(InputStream in) {
      super(in);
   }
}
