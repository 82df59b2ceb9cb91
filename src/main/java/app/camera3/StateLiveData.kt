/*
 * Holds a numeric state as LiveData; isReady is true only while the value equals 3.
 */
package app.camera3

import androidx.lifecycle.LiveData
import app.sdk.MainThreadChecker

internal object StateLiveData : LiveData<Int>() {

    fun isReady(): Boolean {
        val state = value
        return state != null && state == 3
    }

    override fun setValue(value: Int?) {
        if (MainThreadChecker.isMainThread()) {
            super.setValue(value)
        } else {
            value?.let {
                postValue(it)
            }
        }
    }

    fun setState(state: Int) {
        // Values outside -1 and 1 to 5 are dropped silently, so setState(0) changes nothing.
        when (state) {
            -1, 5, 4, 3, 2, 1 -> {
                value = state
            }
        }
    }
}
