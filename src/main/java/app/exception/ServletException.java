package app.exception;

/**
 * Thrown by a filter or valve of the local server that cannot process the request.
 */
public class ServletException extends Exception {
}
