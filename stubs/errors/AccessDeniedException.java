package errors;

/** Stand-in for the vendored HTTP-server library (not served on Maven): the request is refused, answered with 403. */
public class AccessDeniedException extends RuntimeException {
}
