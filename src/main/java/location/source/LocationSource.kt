/*
 * Lifecycle pair that implementations use to start and stop location updates.
 */
package location.source

interface LocationSource {

    fun onInactive()

    fun onActive()
}
