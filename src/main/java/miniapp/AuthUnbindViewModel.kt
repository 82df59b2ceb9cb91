/*
 * Runs an unbind request for an authorization id on the IO scheduler and reports it through the
 * inherited dialog state, switching to the main thread before each state write.
 */
package miniapp

import android.annotation.SuppressLint
import app.dialog5.DialogState
import app.dialog5.DialogViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import network.MiniDeviceRepository
import app.rx.ToastSubscriber

class AuthUnbindViewModel : DialogViewModel() {

    private val repository = MiniDeviceRepository()

    @SuppressLint("CheckResult")
    fun unbindAuth(authId: String) {
        repository.unbindVehicle(authId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .run fork@{
                return@fork doOnSubscribe {
                    state.value = DialogState.Progress(1)
                }.doOnComplete {
                    state.value = DialogState.Done(1)
                }.doOnError {
                    state.value = DialogState.Error(1, it)
                }.doFinally {
                    state.value = DialogState.Idle
                }.subscribe(ToastSubscriber.create<Unit>())
            }
    }

    companion object
}
