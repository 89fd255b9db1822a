package manifest;

import android.net.Uri;
import collect.SourceStream;
import java.io.IOException;

/** Parses the manifest read from a stream. */
public interface ManifestParser {
   Object loadWithHeaders(Uri uri, SourceStream stream) throws IOException;
}
