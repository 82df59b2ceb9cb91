package errors;

/** Stand-in for the vendored HTTP-server library (not served on Maven): answered with 405. */
public class MethodNotAllowedException extends RuntimeException {
}
