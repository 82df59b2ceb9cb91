/*
 * Sealed command type with one singleton, SentinelValue, and no data.
 */
package command

sealed class Sentinel : CommandBase() {

    object SentinelValue : Sentinel()
}
