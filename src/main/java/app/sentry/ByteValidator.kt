/*
 * Single-method contract that checks a byte array against a signature.
 */
package app.sentry

interface ByteValidator {
    fun matchesSignature(bytes: ByteArray): Boolean
}
