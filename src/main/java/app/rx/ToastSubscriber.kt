/*
 * Serves as one do-nothing observer for RxJava Observable, Single, Maybe and Completable streams
 * and for app.reactive subscriptions, reacting only to errors. onError logs the failure and may
 * post a toast through the main-looper handler, so it can be called from any thread.
 */
package app.rx

import android.os.Handler
import android.os.Looper
import app.error2.ErrorResponseException
import app.reactive.Subscriber
import app.reactive.Subscription
import app.toast.ToastManager
import io.reactivex.CompletableObserver
import io.reactivex.MaybeObserver
import io.reactivex.Observer
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import log.Logger2

class ToastSubscriber<T> private constructor(val silent: Boolean) : Observer<T>, SingleObserver<T>, MaybeObserver<T>, CompletableObserver, Subscriber<T> {

    val handler = Handler(Looper.getMainLooper())

    override fun onSubscribe(d: Disposable) {
    }

    override fun onSubscribe(d: Subscription?) {

    }

    override fun onNext(t: T & Any) {

    }

    override fun onSuccess(t: T & Any) {

    }

    /**
     * All errors are logged; a toast appears only for a non-silent instance receiving an
     * ErrorResponseException whose errorCode is 477, and a null message is shown as an empty
     * string.
     */
    override fun onError(e: Throwable) {
        Logger2.e("MySubscriber", e.message, e)
        if (e is ErrorResponseException && !silent) {
            if (e.errorCode == 477) {
                postToast(e.message ?: "")
            }
        }
    }

    override fun onComplete() {

    }


    private fun postToast(s: String) {
        handler.post { ToastManager.show(s) }
    }

    companion object {

        fun <T> create(silent:Boolean = false): ToastSubscriber<T> {
            return ToastSubscriber(silent)
        }
    }

}
