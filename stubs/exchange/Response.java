package exchange;

import app.server.CaseInsensitiveHeaders;
import app.servlet.Cookie;
import app.servlet.ServletOutputStream;
import encoding.Encoder;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import writing.BodyWriter;
import writing.HeaderWriter;

/**
 * Stand-in for the vendored HTTP-server library (not served on Maven): status and headers are held until the
 * body is first written or flushed, then written ahead of it.
 */
public class Response implements app.servlet.Response {

    private final OutputStream socketOut;
    private final HeaderWriter headerWriter;
    private final BodyWriter bodyWriter;
    private final Encoder encoder;
    private final CaseInsensitiveHeaders headers = new CaseInsensitiveHeaders();
    private int status = 200;
    private boolean keepAlive;
    private OutputStream body;
    private ServletOutputStream outputStream;
    private PrintWriter writer;

    public Response(OutputStream socketOut, HeaderWriter headerWriter, BodyWriter bodyWriter, Encoder encoder) {
        this.socketOut = socketOut;
        this.headerWriter = headerWriter;
        this.bodyWriter = bodyWriter;
        this.encoder = encoder;
    }

    public void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    public CaseInsensitiveHeaders getHeaders() {
        return headers;
    }

    private OutputStream commit() throws IOException {
        if (body == null) {
            headers.setHeader("Connection", keepAlive ? "keep-alive" : "close");
            bodyWriter.stampDate(headers);
            headerWriter.write(socketOut, status, headers);
            body = encoder.open(socketOut, headers);
        }
        return body;
    }

    @Override
    public ServletOutputStream getOutputStream() {
        if (outputStream == null) {
            outputStream = new ServletOutputStream() {
                @Override
                public void write(int b) throws IOException {
                    commit().write(b);
                }

                @Override
                public void write(byte[] b, int off, int len) throws IOException {
                    commit().write(b, off, len);
                }

                @Override
                public void flush() throws IOException {
                    commit().flush();
                }

                @Override
                public void close() throws IOException {
                    commit().close();
                }
            };
        }
        return outputStream;
    }

    /** Each write goes out at once, since the socket is closed without a flush after the request. */
    @Override
    public PrintWriter getWriter() {
        if (writer == null) {
            writer = new PrintWriter(new OutputStreamWriter(getOutputStream(), StandardCharsets.UTF_8), true) {
                @Override
                public void write(int c) {
                    super.write(c);
                    flush();
                }

                @Override
                public void write(char[] buf, int off, int len) {
                    super.write(buf, off, len);
                    flush();
                }

                @Override
                public void write(String s, int off, int len) {
                    super.write(s, off, len);
                    flush();
                }
            };
        }
        return writer;
    }

    @Override
    public CaseInsensitiveHeaders getOutputBuffer() {
        return headers;
    }

    @Override
    public void setContentType(String contentType) {
        headers.setHeader("Content-Type", contentType);
    }

    @Override
    public void addCookie(Cookie cookie) {
        headers.setHeader("Set-Cookie", cookie.name + "=" + (cookie.value != null ? cookie.value : ""));
    }

    @Override
    public void setHeader(String key, String value) {
        headers.setHeader(key, value);
    }

    @Override
    public void setContentLengthLong(long contentLength) {
        headers.setHeader("Content-Length", String.valueOf(contentLength));
    }

    @Override
    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public void sendRedirect(String redirect) {
        status = 302;
        headers.setHeader("Location", redirect);
    }
}
