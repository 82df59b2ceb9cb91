/*
 * One no-op subscriber that fits Observable, Single and Completable chains.
 */
package app.track;

import io.reactivex.CompletableObserver;
import io.reactivex.Observer;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

/**
 * Subscriber that ignores every signal, for chains whose work is done in their do-operators.
 * Subscribing it also keeps errors from reaching the global Rx error handler.
 */
public final class EmptyObserver<T> implements Observer<T>, SingleObserver<T>, CompletableObserver {

    public static <T> EmptyObserver<T> create() {
        return new EmptyObserver<>();
    }

    /**
     * The Disposable is dropped, so a chain subscribed with this observer cannot be cancelled
     * through it and runs to its end.
     */
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onSuccess(T t) {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onComplete() {
    }
}
