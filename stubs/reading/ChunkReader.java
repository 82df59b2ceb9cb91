package reading;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Stand-in for the vendored HTTP-server library (not served on Maven): reads a "Transfer-Encoding: chunked" body. */
public class ChunkReader {

    private final BufferPool pool;

    public ChunkReader(BufferPool pool) {
        this.pool = pool;
    }

    public void read(InputStream in, LineReader lineReader, BodyReader bodyReader, ByteArrayOutputStream out) throws IOException {
        byte[] buffer = pool.take();
        try {
            String line;
            while ((line = lineReader.readLine(in)) != null) {
                int end = line.indexOf(';');
                long size = Long.parseLong((end < 0 ? line : line.substring(0, end)).trim(), 16);
                if (size == 0) {
                    // trailer lines up to the empty one
                    while ((line = lineReader.readLine(in)) != null && !line.isEmpty()) {
                    }
                    return;
                }
                bodyReader.read(in, size, buffer, out);
                lineReader.readLine(in);
            }
        } finally {
            pool.give(buffer);
        }
    }
}
