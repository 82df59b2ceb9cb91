package callback;

/**
 * A callback over values of type T; no caller names a member of it.
 */
public interface ArrayCallback<T> {
}
