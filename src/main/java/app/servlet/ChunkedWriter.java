package app.servlet;

import java.io.OutputStream;
import java.nio.charset.Charset;

public class ChunkedWriter extends OneShotWriter {
    
    public ChunkedWriter(OutputStream out) {
        super(out);
    }
    
    /**
     * super.finish runs first, so a second call throws before another terminator is written. The
     * terminator is a zero-length chunk.
     */
    public void finish() {
        super.finish();
        super.write("0\r\n\r\n");
    }

    /**
     * print goes through the overridden write, so CRLF is sent as its own 2-byte chunk.
     */
    public void println() {
        synchronized (lock) {
            print("\r\n");
        }
    }
    
    // Writes the string as one chunk of HTTP chunked transfer encoding.
    public void write(String content) {
      if (content.isEmpty()) {
          // An empty chunk would mark the end of the body.
          return;
      }
      // This agrees with the bytes sent, since PrintWriter over an OutputStream encodes with the
      // default charset. 26 bytes give a size line of "1A".
      int byteLength = content.getBytes(Charset.defaultCharset()).length;
      super.write(Long.toHexString(byteLength).toUpperCase()+"\r\n");
      super.write(content);
      super.write("\r\n");
    }

}
