package app.track;

import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

/**
 * 已在主线程时直接设值，避免投递的延迟
 * 非主线程时投递到主线程，保证线程安全
 */
public class MainThreadLiveData2 extends MutableLiveData<CheckResponse> {

    // 单例实例
    public static final MainThreadLiveData2 INSTANCE = new MainThreadLiveData2();

    // 获取单例
    public static MainThreadLiveData2 getInstance() {
        return INSTANCE;
    }

    /**
     * 重写设值方法：
     * - 判断当前线程，如果是主线程 → 直接调用父类设值
     * - 如果不是主线程 → 投递到主线程更新
     */
    @Override
    public void setValue(CheckResponse value) {
        // Compares threads rather than loopers. Off the main thread the value goes to postValue instead
        // of to the superclass setValue.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setValue(value);
        } else {
            postValue(value);
        }

    }
}
