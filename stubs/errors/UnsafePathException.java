package errors;

/** Stand-in for the vendored HTTP-server library (not served on Maven): a path leaving the root, answered with 403. */
public class UnsafePathException extends RuntimeException {
}
