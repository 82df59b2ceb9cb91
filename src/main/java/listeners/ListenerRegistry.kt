/*
 * Declares how a StatusListener is registered with, and removed from, a status source.
 */
package listeners

/**
 * 监听器注册接口
 */
interface ListenerRegistry {
    fun addListener(listener: StatusListener)
    fun removeListener(listener: StatusListener)
}
