/*
 * Combines the two Activity state flags into one liveness test.
 */
package util

import android.app.Activity

object ActivityUtils {
    /**
     * An Activity that is finishing or already destroyed counts as not alive.
     */
    fun isAlive(activity: Activity): Boolean = !activity.isFinishing && !activity.isDestroyed
}
