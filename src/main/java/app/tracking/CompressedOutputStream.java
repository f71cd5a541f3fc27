/*
 * GZIP stream that compresses whatever is written into the wrapped output at the deflater's
 * default level; buildQuery uses it on the event JSON.
 */
package app.tracking;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.Deflater;
import java.util.zip.GZIPOutputStream;

public class CompressedOutputStream extends GZIPOutputStream {
  public CompressedOutputStream(final ErrorReporter tracker, final OutputStream os) throws IOException {
    super(os);
    this.def.setLevel(Deflater.DEFAULT_COMPRESSION);
  }
}
