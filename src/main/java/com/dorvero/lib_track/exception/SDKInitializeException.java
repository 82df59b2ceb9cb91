/*
 * Checked exception pairing an integer code with a message, kept in public fields beside the
 * Throwable detail message.
 */
package com.dorvero.lib_track.exception;

public final class SDKInitializeException extends Exception {

    public int code;

    public String message;

    public SDKInitializeException(int code, String message) {
        super(message);
        this.code = code;
        this.message = message;
    }

    public SDKInitializeException(SDKInitializeException e) {
        // Passing e as cause makes getMessage() return e.toString(), so only the copied message
        // field keeps e's plain text.
        super(e);
        code = e.code;
        message = e.message;
    }
}
