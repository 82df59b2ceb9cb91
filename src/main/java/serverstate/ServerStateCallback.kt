/*
 * Two argument-free notifications, one for each change in listening state.
 */
package serverstate

/**
 * Told when the local server has started listening and when it has stopped.
 */
interface ServerStateCallback {
    fun start()

    fun stop()
}
