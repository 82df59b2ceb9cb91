/*
 * Declares one subscribe method that accepts a Subscriber of T or any supertype.
 */
package app.reactive;

public interface Publisher<T> {
    void  subscribe(Subscriber<? super T>  s);
}
