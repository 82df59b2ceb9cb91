/*
 * Serves one client connection: it builds a response on the socket, parses the request, rejects
 * unsafe paths and disallowed methods, sets shared response headers, then passes the request to
 * the router's handler. A runtime failure is written back as an error response through the
 * exception handler when a response exists, and is then rethrown. IOExceptions are swallowed, and
 * the socket is closed however the run ends.
 */
package app.server;

import util.IoUtils;
import routing.Router;
import java.io.IOException;
import java.net.Socket;
import java.util.logging.Logger;
import handling.Handler;
import errors.MethodNotAllowedException;
import errors.UnsafePathException;
import app.servlet.Request;
import pipeline.RequestParser;
import pipeline.ResponseFactory;
import exchange.RequestWithBody;
import exchange.Response;

public class ClientTask implements Runnable {

    public final static Logger LOG = Logger.getLogger(ClientTask.class.getName());

    // hold the socket to close it when thread not accepted by thread pool
    public final Socket socket;
    public final RequestParser requestParser;
    public final ResponseFactory responseFactory;
    public final Handler exceptionHandler;
    public final Router router;
    public final PathUtils pathUtils;
    public String label;

    // track how many connections are thrown
    public static long connectionCount = 0;

    public ClientTask(Socket socket,
                      Router router,
                      RequestParser requestParser,
                      ResponseFactory responseFactory,
                      Handler exceptionHandler,
                      PathUtils pathUtils) {
        this.socket = socket;
        this.router = router;
        this.requestParser = requestParser;
        this.responseFactory = responseFactory;
        this.exceptionHandler = exceptionHandler;
        this.pathUtils = pathUtils;

        connectionCount++;
        // For example, the third task constructed gets the label "{3}".
        this.label = "{" + connectionCount + "}";
    }

    public Socket getSocket() {
        return socket;
    }

    /**
     * Validate the request method
     */
    public final boolean isMethodAllowed(String method) {
        // Linear scan with exact, case-sensitive equals, so "get" does not match "GET"; a null
        // method matches nothing and returns false.
        for (String m : router.getAllowedMethods()) {
            if (m.equals(method)) {
                return true;
            }
        }

        return false;
    }

    public final void writeResponseHeaders(Request request, Response response) {
        // Keep-alive is asked for only when the Connection parameter equals "keep-alive" ignoring
        // case; a missing parameter counts as false.
        boolean keepAlive = request.getParameter("Connection") != null ? request.getParameter("Connection").equalsIgnoreCase("keep-alive") : false;

        // Both the client and the router must allow keep-alive for the response to keep it.
        response.setKeepAlive(keepAlive && router.isKeepAlive());

        // Set response headers
        response.getHeaders().setHeader("Server", "AndroidHTTPServer/0.1.5-dev");

        response.getHeaders().setHeader("access-control-allow-headers", "Authorization, Content-Type, Depth, User-Agent, " +
                "X-File-Size, X-Requested-With, X-Requested-By, If-Modified-Since, X-File-Name, X-File-Type, Cache-Control, Origin, Token, token");

        response.getHeaders().setHeader("access-control-allow-methods", "GET, POST, OPTIONS, PUT, DELETE");

        request.commit();
    }

    public final void checkRequestMethod(Request request) {
        if (!isMethodAllowed(request.getMethod())) {
            throw new MethodNotAllowedException();
        }
    }

    /**
     * Handle the request here, all logics related to request will be done here.
     * The socket is always closed afterwards.
     */
    @Override
    public void run() {

        try {
            Response response = null;

            try {
                // The response is created before parsing so that a parse failure can still be
                // answered with an error response.
                response = responseFactory.createResponse(socket);

                // parse the request
                RequestWithBody request = requestParser.parse(socket);
                // Parse the resource path of request
                String resource = request.getPath();

                if (pathUtils.isUnsafePath(resource)) {
                    throw new UnsafePathException();
                }

                // Validate request method
                checkRequestMethod(request);

                writeResponseHeaders(request, response);
                // handle the request
                router.getRequestHandler().handle(resource, request, response);

            } catch (RuntimeException exception) {
                // If createResponse itself threw, there is nothing to write to, so the exception
                // is only rethrown.
                if (response != null) {
                    exceptionHandler.handle(exception).write(response);
                }
                // Rethrown after writing, so the failure still leaves run; the finally block still
                // closes the socket.
                throw exception;
            }

        } catch (IOException e) {
            // ignore
        } finally {
            IoUtils.close(socket);
        }
    }
}
