/*
 * Checked exception whose message is always the same fixed invalid-token text.
 */
package app.exception;

public final class InvalidTokenException extends Exception {

    @Override
    public String getMessage() {
        return "The token is invalid.";
    }
}
