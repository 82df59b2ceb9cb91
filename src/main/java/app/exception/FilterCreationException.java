package app.exception;

/**
 * Thrown when a filter class cannot be made for the local server's container.
 */
public class FilterCreationException extends Exception {
}
