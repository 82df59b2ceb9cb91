/*
 * Extends SessionHost with a stop operation, so a pipeline can be started, observed and stopped.
 */
package app.speech

interface Pipeline : SessionHost {
    fun stop()
}
