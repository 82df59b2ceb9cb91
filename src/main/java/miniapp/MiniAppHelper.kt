/*
 * Runs the flow for binding a device to the mini app from the main activity and shows the matching
 * dialogs. Each flow first asks the repository for the bind state. Unbound devices get a bind-info
 * dialog. Bound devices report the local server URL to get an auth id, and a remote-connecting
 * dialog shows it. One shared instance lives in the companion object: init creates it and release
 * clears it. Only one polling subscription is kept, and starting or cancelling a poll disposes the
 * earlier one.
 */
package miniapp

import app.carinfo.CarInfoHelper
import app.carinfo2.SafeFlagChecker
import app.localserver.LocalServerAgent
import app.rx.ToastSubscriber
import app.toast.ToastManager
import com.pelreza.escort_auto.R
import com.pelreza.escort_auto.entity.remote.resp.AuthIdResp
import com.pelreza.escort_auto.entity.remote.resp.mini.DeviceBindInfo
import com.pelreza.escort_auto.ui.main.MainActivity
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import log.Logger2
import network.MiniDeviceRepository
import remote.dialog.RemoteConnectingDialog

class MiniAppHelper private constructor(private val activity: MainActivity) {

    /**
     * The current polling subscription; only setDisposable writes it, so at most one poll runs at
     * a time.
     */
    private var disposable: Disposable? = null
    private val bindRepository = MiniDeviceRepository()
    /**
     * Built on the first getBindRepository call and kept apart from bindRepository; requestAuthId
     * reports the server path through this instance.
     */
    private val lazyBindRepository by lazy(ClientFactory)

    private object ClientFactory : () -> MiniDeviceRepository {
        override fun invoke(): MiniDeviceRepository {
            return MiniDeviceRepository()
        }
    }

    fun getBindRepository(): MiniDeviceRepository {
        return lazyBindRepository
    }

    /**
     * Exits with a toast if the system flag is not ready. Otherwise the loading indicator stays up
     * from subscribe until the chain ends, and errors from the fetch or the auth request open car
     * info with 2.
     */
    fun bindDevice() {
        if (!SafeFlagChecker.isReady()) {
            ToastManager.show(R.string.err_sys_not_ready, true)
            return
        }

        fetchBindInfo()
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                activity.showLoading()
            }
            .flatMapCompletable { bindInfo ->
                if (bindInfo.isBind()) {
                    requestAuthId()
                } else {
                    // Wrapping the dialog in a completed Completable lets the unbound branch fit
                    // flatMapCompletable while still showing the dialog on the main thread.
                    Completable.complete().doOnComplete {
                        MiniAppBindInfoDialog.show(activity.supportFragmentManager, bindInfo, true)
                    }
                }
            }
            .doOnError {
                CarInfoHelper.showCarInfo(activity, 2)
            }
            .doFinally {
                activity.hideLoading()
            }
            .subscribe()
    }

    private fun fetchBindInfo(): Single<DeviceBindInfo> {
        return bindRepository.getBindInfo()
    }

    private fun stopPolling() {
        cancelPolling()
    }

    // Polls the bind state every 5 seconds until the device is bound.
    fun startPolling(showResult: Boolean) {
        // The first check fires after 5 seconds. The filter drops unbound results and takeUntil
        // ends the stream after the first bound one, so a device bound at the third check finishes
        // after about 15 seconds. The finally step dismisses the bind-info dialog whether the poll
        // completes, fails or is disposed.
        setDisposable(
            Observable.interval(5, 5, TimeUnit.SECONDS, Schedulers.single())
                .flatMapSingle { fetchBindInfo() }
                .filter { it.isBind() }
                .takeUntil { it.isBind() }
                .observeOn(AndroidSchedulers.mainThread())
                .flatMapCompletable { bindInfo ->
                    if (!showResult) {
                        Completable.complete().doOnComplete {
                            BindSuccessDialog.show(activity.supportFragmentManager)
                        }
                    } else {
                        requestAuthId()
                    }
                }
                .doOnError {}
                .doFinally {
                    MiniAppBindInfoDialog.dismissExisting(activity.supportFragmentManager)
                }
                .subscribe {
                }
        )
    }

    private fun setDisposable(newDisposable: Disposable?) {
        // Disposing before overwriting stops a replaced poll from running on unseen.
        if (disposable != null && !disposable!!.isDisposed) {
            disposable!!.dispose()
        }
        disposable = newDisposable
    }

    /**
     * Ends any poll and closes the remote-connecting dialog together.
     */
    fun stopPollingAndDismissRemote() {
        cancelPolling()
        RemoteConnectingDialog.dismissExisting(activity.supportFragmentManager)
    }

    fun cancelPolling() {
        setDisposable(null)
    }

    /**
     * ignoreElement turns the Single into a Completable, so both bindDevice and startPolling can
     * chain this request.
     */
    private fun requestAuthId(): Completable {
        return getBindRepository().reportServerPath(LocalServerAgent.getServerUrl(activity))
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { resp: AuthIdResp ->
                RemoteConnectingDialog.show(
                    activity.supportFragmentManager,
                    resp.authId,
                    2
                )
            }
            .doOnError {
                CarInfoHelper.showCarInfo(activity, 2)
            }
            .ignoreElement()
    }

    fun checkBindStatus() {
        // Both branches open the same dialog without the extra flag, and ToastSubscriber receives
        // any error.
        fetchBindInfo()
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                activity.showLoading()
            }
            .doOnSuccess { bindInfo ->
                if (bindInfo.isBind()) {
                    MiniAppBindInfoDialog.show(activity.supportFragmentManager, bindInfo)
                } else {
                    MiniAppBindInfoDialog.show(activity.supportFragmentManager, bindInfo)
                }
            }
            .doFinally {
                activity.hideLoading()
            }
            .subscribe(ToastSubscriber.create())
    }

    companion object {
        private var instance: MiniAppHelper? = null

        fun getInstance(): MiniAppHelper? {
            return instance
        }

        /**
         * A new helper is created only while instance is null. A later call with another activity
         * keeps the existing helper.
         */
        fun init(act: MainActivity) {
            Logger2.info("MiniAppHelper", "init", null)
            if (instance == null) {
                synchronized(this) {
                    instance = MiniAppHelper(act)
                }
            }
        }

        /**
         * Stops polling before clearing the instance, so the next init builds a fresh helper.
         */
        fun release() {
            instance?.stopPolling()
            instance = null
            Logger2.info("MiniAppHelper", "release", null)
        }
    }
}
