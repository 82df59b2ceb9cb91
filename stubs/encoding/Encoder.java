package encoding;

import app.server.CaseInsensitiveHeaders;
import java.io.IOException;
import java.io.OutputStream;
import writing.ContentWriter;

/** Stand-in for the vendored HTTP-server library (not served on Maven): the body stream for the response's Content-Encoding. */
public class Encoder {

    private final GzipCodec gzipCodec;
    private final ContentWriter contentWriter;

    public Encoder(GzipCodec gzipCodec, ContentWriter contentWriter) {
        this.gzipCodec = gzipCodec;
        this.contentWriter = contentWriter;
    }

    public ContentWriter getContentWriter() {
        return contentWriter;
    }

    public OutputStream open(OutputStream out, CaseInsensitiveHeaders headers) throws IOException {
        return "gzip".equalsIgnoreCase(headers.getHeader("Content-Encoding")) ? gzipCodec.wrap(out) : out;
    }
}
