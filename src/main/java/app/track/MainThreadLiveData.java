package app.track;

import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

/**
 * The app process's lifecycle state as mirrored by ProcessStatusObserver: create 1, start 2,
 * resume 3, pause 4, stop 5, destroy 6. Writes off the main thread are posted to it.
 */
public class MainThreadLiveData extends MutableLiveData<Integer> {
    public static final MainThreadLiveData INSTANCE = new MainThreadLiveData();

    public static MainThreadLiveData getInstance() {
        return INSTANCE;
    }

    @Override
    public void setValue(Integer value) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setValue(value);
        } else {
            postValue(value);
        }
    }

    /**
     * True while the app is in the foreground, that is started or resumed.
     */
    public boolean isSuccess() {
        Integer state = getValue();
        return state != null && (state == 2 || state == 3);
    }
}
