package reading;

import app.server.CaseInsensitiveHeaders;
import java.io.IOException;
import java.io.InputStream;

/** Stand-in for the vendored HTTP-server library (not served on Maven): reads "Name: value" lines up to the empty line. */
public class HeaderReader {

    public CaseInsensitiveHeaders read(InputStream in, LineReader lineReader) throws IOException {
        CaseInsensitiveHeaders headers = new CaseInsensitiveHeaders();
        String line;
        while ((line = lineReader.readLine(in)) != null && !line.isEmpty()) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                headers.setHeader(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
            }
        }
        return headers;
    }
}
