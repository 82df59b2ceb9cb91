package writing;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Stand-in for the vendored HTTP-server library (not served on Maven): copies content to the body stream. */
public class ContentWriter {

    public void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
