/*
 * Shared Integer LiveData whose setValue may be called from any thread.
 */
package app.track;

import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

public class MainThreadIntLiveData extends MutableLiveData<Integer> {
    public static final MainThreadIntLiveData INSTANCE = new MainThreadIntLiveData();

    public static MainThreadIntLiveData getInstance(){
        return INSTANCE;
    }

    @Override
    public void setValue(Integer value) {
        // Off the main thread the value is posted instead, so observers see it later, and of
        // several posts made before the main thread runs they see only the last.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setValue(value);
        } else {
            postValue(value);
        }
    }
}
