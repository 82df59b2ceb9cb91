/*
 * Called once for every matching file event, without saying which event it was.
 */
package app.apkwatch

/** Hears that the watched APK file was written, moved or deleted (ApkChangeRegistry). */
interface ApkChangeListener {
    fun onApkChanged()
}
