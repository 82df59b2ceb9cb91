package handlers;

import exchange.Response;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/** Stand-in for the vendored HTTP-server library (not served on Maven): a small HTML error page; 503 when no status is given. */
public class ErrorPageRenderer {

    private final int status;

    public ErrorPageRenderer() {
        this(503);
    }

    public ErrorPageRenderer(int status) {
        this.status = status;
    }

    public void render(Response response) throws IOException {
        byte[] page = ("<html><body><h1>Error " + status + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
        response.setStatus(status);
        response.setContentType("text/html; charset=UTF-8");
        response.setContentLengthLong(page.length);
        OutputStream out = response.getOutputStream();
        out.write(page);
        out.flush();
    }
}
