/*
 * Base valve that stores its Container and then calls init, so an overriding init can already use
 * getServletContext; destroy does nothing.
 */
package app.servlet;

import app.exception.ServletException;

public abstract class AbstractValve implements Valve {

    public Container container;

    @Override
    public void setContainer(Container container) throws ServletException {
        this.container = container;
        init();
    }

    public ServletContext getServletContext() {
        // Returns null until setContainer has stored a non-null container.
        return container == null ? null : container.getContext();
    }

    public void init() throws ServletException {

    }

    @Override
    public void destroy() {

    }

}
