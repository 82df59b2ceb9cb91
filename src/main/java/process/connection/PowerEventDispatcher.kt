/*
 * Holds at most one voltage listener, and each setListener replaces it. dispatch logs and swallows
 * any Exception the listener throws. With no listener, dispatch still logs success.
 */
package process.connection

import log.Logger2

object PowerEventDispatcher {
    private var listener: ((Float) -> Unit)? = null

    fun dispatch(voltage: Float) {
        try {
            listener?.invoke(voltage)
            Logger2.debug("PowerEventDispatcher", "dispatch success: $listener", null)
        } catch (e: Exception) {
            Logger2.warn("PowerEventDispatcher", "dispatch failed", e)
        }
    }

    fun setListener(listener: (Float) -> Unit) {
        this.listener = listener
    }

    fun clearListener() {
        listener = null
    }
}
