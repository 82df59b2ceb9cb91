/*
 * Keeps a mode that starts at 1 and may only be 1 or 2, and exposes it read-only as LiveData.
 */
package app.sentry2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.dialog5.DialogViewModel

class ModeViewModel : DialogViewModel() {

    private val modeData = MutableLiveData<Int>(1)
    val mode: LiveData<Int> = modeData

    fun setMode(value: Int) {
        // Only modes 1 and 2 are accepted
        if (value != 1 && value != 2) {
            return
        }
        val oldValue = modeData.value
        // Setting the current value again, for example setMode(1) at start, triggers no observer
        // update.
        if (oldValue == null || value != oldValue) {
            modeData.value = value
        }
    }
}
