package app.livedata

import android.os.Looper
import androidx.lifecycle.MutableLiveData

/** 1 while the process notification service is bound, 0 otherwise. */
object ConnectionLiveData : MutableLiveData<Int>() {

    /** Set from the agent's handler thread too; off the main thread the value is posted. */
    override fun setValue(value: Int?) {
        if (Looper.myLooper() == Looper.getMainLooper()) super.setValue(value) else postValue(value)
    }
}
