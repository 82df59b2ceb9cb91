/*
 * Implements the online-event storage on a Room database, using adapters built once in the
 * constructor and raw SQL over table_online. Writes (insert, deleteOnlines) are wrapped in
 * Completables and queries in Singles, so no SQL runs until something subscribes. Each adapter's
 * bind fills numbered parameters in the order of its SQL column list. One JSON converter is shared
 * by the insert binder and both query paths: it turns extraParams into the extra_param text column
 * on the way in and back again on the way out.
 */
package app.track;

import android.database.Cursor;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.EmptyResultSetException;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

public final class TrackingEventDaoImpl implements TrackingEventDao {
    /**
     * Deletes by transaction_id alone; the entity's other fields play no part in which row is
     * removed.
     */
    public final EntityDeletionOrUpdateAdapter<OnlineEntity> __deletionAdapterOfOnlineEntity;
    /**
     * Holds a parameterless statement that empties table_online; SharedSQLiteStatement lets Room
     * reuse one compiled statement across calls.
     */
    public final SharedSQLiteStatement __preparedStmtOfDeleteAll;
    /**
     * Writes all nine columns of an entity, bound in the constructor's column order.
     */
    public final EntityInsertionAdapter<OnlineEntity> __insertionAdapterOfOnlineEntity;
    /**
     * Every adapter, transaction and query in this class runs against this database.
     */
    public final RoomDatabase __db;
    /**
     * Serializes extraParams on insert and parses it in both queries, so what toJson writes must
     * stay readable by fromJson.
     */
    public final JsonMapper converter = new JsonMapper();

    /**
     * Deletes every listed entity in one transaction, so if any delete throws, none of the deletes
     * are kept. Completable.fromCallable defers the work until subscription and repeats it for
     * each new subscriber. An entity with a null transactionId matches no row, because SQL's =
     * NULL comparison is never true.
     */
    @Override // app.track.TrackingEventDao
    public Completable deleteOnlines(final List<OnlineEntity> online) {
        return Completable.fromCallable(new Callable<Void>() {
            @Override // java.util.concurrent.Callable
            public Void call() {
                // endTransaction() is in finally, so it runs whether or not handleMultiple() throws. setTransactionSuccessful() is reached only
                // after handleMultiple() returns normally.
                TrackingEventDaoImpl.this.__db.beginTransaction();
                try {
                    // handleMultiple runs the prepared DELETE once per entity, rebinding
                    // transactionId each time.
                    TrackingEventDaoImpl.this.__deletionAdapterOfOnlineEntity.handleMultiple(online);
                    TrackingEventDaoImpl.this.__db.setTransactionSuccessful();
                    // Callable<Void> must return something, and null is the only Void value.
                    return null;
                } finally {
                    TrackingEventDaoImpl.this.__db.endTransaction();
                }
            }
        });
    }

    /**
     * Inserts or replaces a single entity inside its own transaction; under INSERT OR REPLACE,
     * SQLite removes any row that clashes on a unique key before writing the new one. As with
     * deleteOnlines, nothing is written until subscription.
     */
    @Override // app.track.TrackingEventDao
    public Completable insert(final OnlineEntity online) {
        return Completable.fromCallable(new Callable<Void>() {
            @Override // java.util.concurrent.Callable
            public Void call() {
                TrackingEventDaoImpl.this.__db.beginTransaction();
                try {
                    TrackingEventDaoImpl.this.__insertionAdapterOfOnlineEntity.insert(online);
                    // Without this mark, endTransaction rolls the insert back, so it must come
                    // only after insert returns normally.
                    TrackingEventDaoImpl.this.__db.setTransactionSuccessful();
                    return null;
                } finally {
                    // Runs even when bind or insert throws, ending the transaction and discarding
                    // its changes in that case.
                    TrackingEventDaoImpl.this.__db.endTransaction();
                }
            }
        });
    }

    /**
     * Reads every row, oldest time first, into a new list; an empty table yields an empty list
     * rather than an error, unlike query(). One statement is acquired per call here and reused
     * each time the returned Single is subscribed.
     */
    @Override // app.track.TrackingEventDao
    public Single<List<OnlineEntity>> queryOnlines() {
        // The 0 is the argument count: this SQL has no ? placeholders to bind.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM table_online ORDER BY time", 0);
        return RxRoom.createSingle(new Callable<List<OnlineEntity>>() {
            @Override // java.util.concurrent.Callable
            public List<OnlineEntity> call() {
                Cursor _cursor = DBUtil.query(TrackingEventDaoImpl.this.__db, _statement, false, null);
                try {
                    // Looks up columns by name, so the order of SELECT * does not matter; a
                    // missing column throws before any row is read.
                    int _cursorIndexOfTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "transaction_id");
                    int _cursorIndexOfSdkId = CursorUtil.getColumnIndexOrThrow(_cursor, "sdk_id");
                    int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
                    int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
                    int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "page");
                    int _cursorIndexOfAction = CursorUtil.getColumnIndexOrThrow(_cursor, "action");
                    int _cursorIndexOfSdkVer = CursorUtil.getColumnIndexOrThrow(_cursor, "sdk_ver");
                    int _cursorIndexOfStayTime = CursorUtil.getColumnIndexOrThrow(_cursor, "stay_time");
                    int _cursorIndexOfExtraParams = CursorUtil.getColumnIndexOrThrow(_cursor, "extra_param");
                    // Sizes the list from the row count, so three rows start a list with capacity
                    // 3.
                    List<OnlineEntity> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        OnlineEntity _item = new OnlineEntity();
                        _item.transactionId = _cursor.getString(_cursorIndexOfTransactionId);
                        _item.sdkId = _cursor.getString(_cursorIndexOfSdkId);
                        _item.deviceId = _cursor.getString(_cursorIndexOfDeviceId);
                        _item.time = _cursor.getLong(_cursorIndexOfTime);
                        _item.page = _cursor.getString(_cursorIndexOfPage);
                        // action is written with bindLong and read back as an int.
                        _item.action = _cursor.getInt(_cursorIndexOfAction);
                        _item.sdkVer = _cursor.getString(_cursorIndexOfSdkVer);
                        _item.stayTime = _cursor.getLong(_cursorIndexOfStayTime);
                        // extra_param holds the text written by the insert binder, and fromJson
                        // rebuilds extraParams from it.
                        String _tmp = _cursor.getString(_cursorIndexOfExtraParams);
                        _item.extraParams = TrackingEventDaoImpl.this.converter.fromJson(_tmp);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // The close sits in finally, so the cursor is freed even when a column lookup
                    // or fromJson throws.
                    _cursor.close();
                }
            }

            // Returns the statement to Room's pool only when this callable is finalized, because
            // the Single may run the query again on a later subscription.
            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Returns the newest row by time, using ORDER BY time DESC LIMIT 1; when two rows share the
     * same time, SQLite decides which one comes first.
     */
    @Override // app.track.TrackingEventDao
    public Single<OnlineEntity> query() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM table_online ORDER BY time DESC LIMIT 1", 0);
        return RxRoom.createSingle(new Callable<OnlineEntity>() {
            @Override // java.util.concurrent.Callable
            public OnlineEntity call() {
                Cursor _cursor = DBUtil.query(TrackingEventDaoImpl.this.__db, _statement, false, null);
                try {
                    int _cursorIndexOfTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "transaction_id");
                    int _cursorIndexOfSdkId = CursorUtil.getColumnIndexOrThrow(_cursor, "sdk_id");
                    int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
                    int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
                    int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "page");
                    int _cursorIndexOfAction = CursorUtil.getColumnIndexOrThrow(_cursor, "action");
                    int _cursorIndexOfSdkVer = CursorUtil.getColumnIndexOrThrow(_cursor, "sdk_ver");
                    int _cursorIndexOfStayTime = CursorUtil.getColumnIndexOrThrow(_cursor, "stay_time");
                    int _cursorIndexOfExtraParams = CursorUtil.getColumnIndexOrThrow(_cursor, "extra_param");
                    OnlineEntity _result = null;
                    // moveToFirst is false on an empty result, which leaves _result null for the
                    // check below.
                    if (_cursor.moveToFirst()) {
                        OnlineEntity _item = new OnlineEntity();
                        _item.transactionId = _cursor.getString(_cursorIndexOfTransactionId);
                        _item.sdkId = _cursor.getString(_cursorIndexOfSdkId);
                        _item.deviceId = _cursor.getString(_cursorIndexOfDeviceId);
                        _item.time = _cursor.getLong(_cursorIndexOfTime);
                        _item.page = _cursor.getString(_cursorIndexOfPage);
                        _item.action = _cursor.getInt(_cursorIndexOfAction);
                        _item.sdkVer = _cursor.getString(_cursorIndexOfSdkVer);
                        _item.stayTime = _cursor.getLong(_cursorIndexOfStayTime);
                        String _tmp = _cursor.getString(_cursorIndexOfExtraParams);
                        // Uses the same column-to-field mapping as queryOnlines, so a schema
                        // change must be made in both places.
                        _item.extraParams = TrackingEventDaoImpl.this.converter.fromJson(_tmp);
                        _result = _item;
                    }
                    if (_result != null) {
                        return _result;
                    }
                    // An empty table ends here with EmptyResultSetException rather than a null item, so subscribers
                    // get an error instead of a value.
                    throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
                } finally {
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Creates the insert and delete adapters and the delete-all statement once per DAO, all bound
     * to the given database.
     */
    public TrackingEventDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfOnlineEntity = new EntityInsertionAdapter<OnlineEntity>(__db) {
            @Override
            public String createQuery() {
                // The nine placeholders are numbered 1 to 9 in bind below, in exactly this column
                // order.
                return "INSERT OR REPLACE INTO `table_online` (`transaction_id`,`sdk_id`,`device_id`,`time`,`page`,`action`,`sdk_ver`,`stay_time`,`extra_param`) VALUES (?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, OnlineEntity value) {
                // Each nullable string is checked first, so a null goes through bindNull and never
                // reaches bindString.
                if (value.transactionId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.transactionId);
                }
                if (value.sdkId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.sdkId);
                }
                if (value.deviceId == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.deviceId);
                }
                // time, action and stayTime are primitives, so they are always bound with bindLong
                // and never as null.
                statement.bindLong(4, value.time);
                if (value.page == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.page);
                }
                statement.bindLong(6, value.action);
                if (value.sdkVer == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.sdkVer);
                }
                statement.bindLong(8, value.stayTime);
                // extra_param is stored as converter.toJson output. A null result takes the bindNull
                // path like the other strings.
                String _tmp = TrackingEventDaoImpl.this.converter.toJson(value.extraParams);
                if (_tmp == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, _tmp);
                }
            }
        };
        this.__deletionAdapterOfOnlineEntity = new EntityDeletionOrUpdateAdapter<OnlineEntity>(__db) {
            @Override
            public String createQuery() {
                // Only the key column is bound, so two entities with equal transactionId target
                // the same row.
                return "DELETE FROM `table_online` WHERE `transaction_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, OnlineEntity value) {
                if (value.transactionId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.transactionId);
                }
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The statement has no parameters, so it needs no bind override.
                return "DELETE FROM table_online";
            }
        };
    }
}
