/*
 * Single-method contract that tests a byte array and answers true or false.
 */
package app.sentry

interface ByteChecker {
    fun matchesBytes(bytes: ByteArray): Boolean
}
