/*
 * Turns remote calls into Lifecycle events on a LifecycleRegistry, so observers in this process
 * can follow a service's state. Calls may arrive on any thread, and each one posts a single
 * dispatch to the main-thread Handler. As a result, the registry only changes on the main thread,
 * in the order the calls were posted. Each remote method raises the one event listed in its
 * comment, whatever its name.
 */
package app.track;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

public class TrackLifecycleOwner extends ServiceListener.ServiceListenerStub implements LifecycleOwner {

    /**
     * Created with this object as owner; it must be updated from the main thread, which the
     * Handler posts provide.
     */
    public final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);// 生命周期注册表
    public final Handler mainHandler = new Handler(Looper.getMainLooper());// 主线程 Handler

    /**
     * Holds only the latest registerCallback argument; a later call replaces it.
     */
    public OnServiceKillListener killListener; // 服务销毁监听

    // 派发 onCreate
    private void dispatchOnCreate() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    }

    // 派发 onDestroy
    private void dispatchOnDestroy() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
    }

    // 派发 onPause
    private void dispatchOnPause() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
    }

    // 派发 onResume
    private void dispatchOnResume() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }

    // 派发 onStart
    private void dispatchOnStart() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
    }

    // 派发 onStop
    private void dispatchOnStop() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
    }

    // 获取销毁监听器
    public OnServiceKillListener getKillListener() {
        return killListener;
    }

    // ============ 远程调用：在主线程派发 onPause ============
    @Override
    public void clearCache() {
        mainHandler.post(this::dispatchOnPause);
    }

    // ============ 远程调用：在主线程派发 onDestroy ============
    @Override
    public void stopTracking() {
        mainHandler.post(this::dispatchOnDestroy);
    }

    // ============ 远程调用：在主线程派发 onResume ============
    @Override
    public void resumeTracking() {
        mainHandler.post(this::dispatchOnResume);
    }

    // ============ LifecycleOwner 接口实现 ============
    @Override
    public Lifecycle getLifecycle() {
        // Observers attach here; the registry stays in its initial state until ON_CREATE is
        // dispatched.
        return lifecycleRegistry;
    }


    // ============ 注册服务销毁回调 ============
    @Override
    public void registerCallback(OnServiceKillListener callback) {
        this.killListener = callback;
    }

    // ============ 远程调用：清空待处理消息后派发 onCreate ============
    @Override
    public void startTracking() {
        // Dropping every pending post first means dispatches queued before this call, such as a
        // pending ON_DESTROY, never run ahead of ON_CREATE.
        mainHandler.removeCallbacksAndMessages(null);// 清空该Handler所有待执行的消息
        mainHandler.post(this::dispatchOnCreate);
    }

    // ============ 远程调用：在主线程派发 onStart ============
    @Override
    public void pauseTracking() {
        mainHandler.post(this::dispatchOnStart);
    }

    // ============ 远程调用：在主线程派发 onStop ============
    @Override
    public void flushData() {
        mainHandler.post(this::dispatchOnStop);
    }

}
