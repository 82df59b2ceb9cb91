/*
 * Extending IProcessObserver.Stub makes each subclass a binder object, so remote callbacks arrive
 * as incoming binder calls on a binder thread rather than on the main thread.
 */
package process

import android.app.IProcessObserver

/**
 * 进程观察者基类：IProcessObserver 的回调均为空实现，子类只覆写关心的回调。
 * onProcessStateChanged 只在旧版系统的接口中存在，这里作为普通方法保留给子类。
 */
abstract class ProcessObserverStub : IProcessObserver.Stub() {

    override fun onProcessStarted(pid: Int, processUid: Int, packageUid: Int, packageName: String?, processName: String?) {
    }

    override fun onForegroundActivitiesChanged(pid: Int, uid: Int, foregroundActivities: Boolean) {
    }

    override fun onForegroundServicesChanged(pid: Int, uid: Int, serviceTypes: Int) {
    }

    override fun onProcessDied(pid: Int, uid: Int) {
    }

    open fun onProcessStateChanged(pid: Int, uid: Int, procState: Int) {
    }
}
