/*
 * Holds the current screen orientation as LiveData, refreshed from the system configuration and
 * published only when it differs from the stored value.
 */
package app.camera3

import android.content.res.Configuration
import android.content.res.Resources
import androidx.lifecycle.LiveData
import app.sdk.MainThreadChecker

internal object OrientationLiveData : LiveData<Int>() {

    override fun setValue(value: Int?) {
        if (value == getValue()) return
        if (MainThreadChecker.isMainThread()) {
            super.setValue(value)
        } else {
            value?.let {
                postValue(it)
            }
        }
    }

    fun refreshOrientation() {
        val rotation = Resources.getSystem().configuration.orientation
        val mappedRotation =
            OrientationMapping.mapRotation(rotation) ?: Configuration.ORIENTATION_LANDSCAPE
        value = mappedRotation
    }
}
