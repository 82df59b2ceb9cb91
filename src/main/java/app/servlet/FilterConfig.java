package app.servlet;

/**
 * The configuration a filter is initialised with.
 */
public interface FilterConfig {
}
