/*
 * Checked exception with no fields; getMessage is overridden to return one fixed sentence.
 */
package com.dorvero.lib_track.exception;

public final class TokenInvalidException extends Exception {

    @Override
    public String getMessage() {
        return "The token is invalid.";
    }
}
