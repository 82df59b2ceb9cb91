/*
 * Reports whether the calling thread is the Android main looper's thread.
 */
package app.sdk

import android.os.Looper

object MainThreadChecker {
    fun isMainThread(): Boolean {
        return Thread.currentThread() == Looper.getMainLooper().thread
    }


}
