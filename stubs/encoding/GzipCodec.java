package encoding;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

/** Stand-in for the vendored HTTP-server library (not served on Maven): gzip content encoding. */
public class GzipCodec {

    public OutputStream wrap(OutputStream out) throws IOException {
        return new GZIPOutputStream(out);
    }
}
