package reading;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/** Stand-in for the vendored HTTP-server library (not served on Maven): reads a body of Content-Length bytes. */
public class BodyReader {

    public void read(InputStream in, long length, byte[] buffer, ByteArrayOutputStream out) throws IOException {
        while (length > 0) {
            int n = in.read(buffer, 0, (int) Math.min(buffer.length, length));
            if (n == -1) {
                throw new EOFException();
            }
            out.write(buffer, 0, n);
            length -= n;
        }
    }
}
