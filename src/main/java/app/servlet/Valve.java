/*
 * Declares a valve: invoke handles a request, setContainer attaches a Container, and destroy ends
 * its use.
 */
package app.servlet;

import app.exception.ServletException;

public interface Valve {

    void invoke(Request request, Response response)
            throws ServletException;

    void setContainer(Container container) throws ServletException;

    void destroy();
    
}
