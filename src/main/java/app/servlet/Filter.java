/*
 * Declares a filter: init receives its FilterConfig, and doFilter handles a request along with the
 * chain that carries it onward.
 */
package app.servlet;

import java.io.IOException;
import app.exception.ServletException;

public interface Filter {
    public void init(FilterConfig filterConfig) throws ServletException;

    public void doFilter(Request request, Response response, FilterChain chain)
        throws IOException, ServletException;
}
