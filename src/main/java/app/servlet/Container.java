/*
 * Exposes the ServletContext that AbstractValve.getServletContext reads.
 */
package app.servlet;

public interface Container {

    ServletContext getContext();
}
