package app.exception;

/**
 * Thrown when a valve class cannot be made for the local server's container.
 */
public class ValveCreationException extends Exception {
}
