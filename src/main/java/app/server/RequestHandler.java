/*
 * Contract for handling a parsed request against a path and response, plus a shutdown hook.
 * ClientTask passes the request path as the argument named query.
 */
package app.server;

import java.io.IOException;
import exchange.RequestWithBody;
import exchange.Response;

public interface RequestHandler {

    void handle(String query, RequestWithBody requestWithBody, Response response) throws IOException;

    void shutdown();
}
