package androidx.room;

/**
 * Stand-in for androidx.room:room-rxjava2's EmptyResultSetException, which the registry does not
 * serve: thrown by a single-row query that found no row.
 */
public class EmptyResultSetException extends RuntimeException {

    public EmptyResultSetException(String message) {
        super(message);
    }
}
