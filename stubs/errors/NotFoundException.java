package errors;

/** Stand-in for the vendored HTTP-server library (not served on Maven): answered with 404. */
public class NotFoundException extends RuntimeException {
}
