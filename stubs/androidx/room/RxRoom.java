package androidx.room;

import io.reactivex.Single;

import java.util.concurrent.Callable;

/**
 * Stand-in for androidx.room:room-rxjava2's RxRoom, which the registry does not serve. Only the
 * member the app's DAOs call: a Single that runs the query on subscription and fails with the
 * query's own exception (EmptyResultSetException for an empty result).
 */
public final class RxRoom {

    private RxRoom() {
    }

    /**
     * Once the subscriber has disposed, an EmptyResultSetException here goes to
     * RxJavaPlugins.onError, unlike Room, which drops it through tryOnError.
     */
    public static <T> Single<T> createSingle(final Callable<T> callable) {
        return Single.fromCallable(callable);
    }
}
