/*
 * Declares the callbacks a subscriber gets: its Subscription, each item, an error, completion.
 */
package app.reactive;

public interface Subscriber<T> {
    void onSubscribe(Subscription s);
    void onNext(T t);
    void onError(Throwable t);
    void onComplete();
}
