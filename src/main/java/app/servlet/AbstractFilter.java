/*
 * Gives Filter implementations an empty init, so subclasses need only supply doFilter.
 */
package app.servlet;

public abstract class AbstractFilter implements Filter {
    public void init(FilterConfig filterConfig) {
    }
}
