/*
 * Combines Subscriber of T and Publisher of R, so one object consumes and emits.
 */
package app.reactive;

public interface Processor<T,R> extends Subscriber<T>,Publisher<R> {
}
