/*
 * Holds a single volatile listener, so a value set on one thread is seen by others; setting null
 * detaches it.
 */
package callback

/**
 * The collection SDK's log hook: the host (SymevoService) sets the listener that takes the SDK's
 * log lines into the app's log.
 */
object Logger2 {

    interface Listener {
        fun log(tag: String, message: String?, e: Throwable?)
    }

    @Volatile
    private var listener: Listener? = null

    @JvmStatic
    fun setListener(listener: Listener?) {
        this.listener = listener
    }
}
