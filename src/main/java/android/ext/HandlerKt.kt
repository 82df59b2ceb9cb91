/*
 * Reposts a runnable after removing its pending posts, so repeated calls push the run back instead
 * of stacking runs.
 */
package android.ext

import android.os.Handler

fun Handler.replacePostDelayed(
    runnable: Runnable,
    time: Long
) {
    removeCallbacks(runnable)
    postDelayed(runnable, time)
}
