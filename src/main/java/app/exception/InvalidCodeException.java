/*
 * Checked exception carrying a numeric code plus a detail text that also serves as its message.
 */
package app.exception;

public final class InvalidCodeException extends Exception {

    public int code;
    public String detail;

    public InvalidCodeException(int code, String detail) {
        super(detail);

        this.code = code;
        this.detail = detail;
    }
}
