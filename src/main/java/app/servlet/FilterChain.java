/*
 * Declares the one call that hands a request and response onward along filters.
 */
package app.servlet;

import java.io.IOException;
import app.exception.ServletException;

public interface FilterChain {
    public void doFilter(Request request, Response response) 
        throws IOException, ServletException;
}
