package routing;

import app.server.RequestHandler;

/** Stand-in for the vendored HTTP-server library (not served on Maven): the server's settings and its request handler. */
public interface Router {

    int getListenPort();

    String getUploadDirectory();

    int getThreadCount();

    String[] getAllowedMethods();

    boolean isKeepAlive();

    RequestHandler getRequestHandler();
}
