/*
 * Holds two integer selections, mode (0 to 4) and source (0 to 3), as LiveData that may be set
 * from any thread. Values outside those ranges are ignored, and an equal value is not emitted
 * again. Both selections start at 0 in init. labels maps each source value to a localized string,
 * which is loaded on first access.
 */
package app.filemanager.pano

import androidx.lifecycle.MutableLiveData
import app.core.AppContextHolder
import app.dialog5.DialogViewModel
import app.sdk.MainThreadChecker

/**
 *
 * Description: 配置
 */
class SettingsViewModel : DialogViewModel() {

    val modeState: MutableLiveData<Int> = FirstModeLiveData()
    val sourceState: MutableLiveData<Int> = SecondModeLiveData()

    /**
     * This block runs after the two LiveData fields above are initialized; placed above them, it
     * would touch uninitialized fields.
     */
    init {
        setMode(0)
        setSource(0)
    }

    val labels: Map<Int, String> by lazy {
        fun getString(res: Int): String = AppContextHolder.getContext().getString(res)
        // keys are source values, values are string resource ids
        mapOf(
            0 to getString(2131952243),
            2 to getString(2131952245),
            3 to getString(2131952244),
            1 to getString(2131952246),
        )
    }

    fun setMode(mode: Int) {
        when (mode) {
            0, 1,
            2, 3, 4 -> {}
            else -> return
        }
        // Repeats are skipped, so setMode(2) twice emits once; the value starts as null, so the
        // setMode(0) in init does emit.
        if (mode != modeState.value) {
            modeState.value = mode
        }
    }

    fun setSource(source: Int) {
        when (source) {
            0, 2,
            3, 1 -> {}
            else -> return
        }
        if (source != sourceState.value) {
            sourceState.value = source
        }
    }

    internal class FirstModeLiveData : MutableLiveData<Int>() {
        /**
         * Off the main thread the value is posted and reaches observers later on the main thread,
         * not immediately.
         */
        override fun setValue(value: Int?) {
            if (MainThreadChecker.isMainThread()) {
                super.setValue(value)
            } else {
                postValue(value)
            }
        }
    }

    private class SecondModeLiveData : MutableLiveData<Int>() {
        override fun setValue(value: Int?) {
            if (MainThreadChecker.isMainThread()) {
                super.setValue(value)
            } else {
                postValue(value)
            }
        }
    }

    companion object
}
