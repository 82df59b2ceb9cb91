/*
 * Gives a subscriber two controls: request n more items, or cancel.
 */
package app.reactive;

public interface Subscription {
    void request(long n);

    void cancel();
}
