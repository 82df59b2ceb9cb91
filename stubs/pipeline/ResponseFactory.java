package pipeline;

import encoding.Encoder;
import exchange.Response;
import java.io.IOException;
import java.net.Socket;
import writing.BodyWriter;
import writing.HeaderWriter;

/** Stand-in for the vendored HTTP-server library (not served on Maven): a response writing to the socket. */
public class ResponseFactory {

    private final HeaderWriter headerWriter;
    private final BodyWriter bodyWriter;
    private final Encoder encoder;

    public ResponseFactory(HeaderWriter headerWriter, BodyWriter bodyWriter, Encoder encoder) {
        this.headerWriter = headerWriter;
        this.bodyWriter = bodyWriter;
        this.encoder = encoder;
    }

    public Response createResponse(Socket socket) throws IOException {
        return new Response(socket.getOutputStream(), headerWriter, bodyWriter, encoder);
    }
}
