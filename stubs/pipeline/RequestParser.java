package pipeline;

import app.server.CaseInsensitiveHeaders;
import exchange.RequestWithBody;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import reading.BodyReader;
import reading.BufferPool;
import reading.ChunkReader;
import reading.HeaderReader;
import reading.LineReader;

/** Stand-in for the vendored HTTP-server library (not served on Maven): reads an HTTP/1.1 request line, headers and body from the socket. */
public class RequestParser {

    private final BufferPool pool;
    private final LineReader lineReader;
    private final HeaderReader headerReader;
    private final BodyReader bodyReader;
    private final ChunkReader chunkReader;
    private final String uploadDirectory;

    public RequestParser(BufferPool pool, LineReader lineReader, HeaderReader headerReader,
                         BodyReader bodyReader, ChunkReader chunkReader, String uploadDirectory) {
        this.pool = pool;
        this.lineReader = lineReader;
        this.headerReader = headerReader;
        this.bodyReader = bodyReader;
        this.chunkReader = chunkReader;
        this.uploadDirectory = uploadDirectory;
    }

    /** IOException when the client sends nothing; IllegalArgumentException on a malformed request line. */
    public RequestWithBody parse(Socket socket) throws IOException {
        InputStream in = socket.getInputStream();
        String line = lineReader.readLine(in);
        while (line != null && line.isEmpty()) {
            line = lineReader.readLine(in);
        }
        if (line == null) {
            throw new EOFException("connection closed");
        }
        String[] parts = line.split(" ");
        if (parts.length != 3) {
            throw new IllegalArgumentException("bad request line: " + line);
        }
        String uri = parts[1];
        int mark = uri.indexOf('?');
        String path = mark < 0 ? uri : uri.substring(0, mark);
        String query = mark < 0 ? "" : uri.substring(mark + 1);
        CaseInsensitiveHeaders headers = headerReader.read(in, lineReader);

        ByteArrayOutputStream body = new ByteArrayOutputStream();
        String transferEncoding = headers.getHeader("Transfer-Encoding");
        String contentLength = headers.getHeader("Content-Length");
        if (transferEncoding != null && transferEncoding.equalsIgnoreCase("chunked")) {
            chunkReader.read(in, lineReader, bodyReader, body);
        } else if (contentLength != null) {
            byte[] buffer = pool.take();
            try {
                bodyReader.read(in, Long.parseLong(contentLength.trim()), buffer, body);
            } finally {
                pool.give(buffer);
            }
        }
        return new RequestWithBody(parts[0], path, query, parts[2], headers,
                new String(body.toByteArray(), StandardCharsets.UTF_8), socket);
    }
}
