/*
 * DAO for the app stay rows. Each entity field maps to one column, and extra_param is stored as
 * JSON through JsonMapper. Insert and update share bindColumns and differ only in where the id is
 * bound. Insert, update and clear each run one statement inside a database transaction, and query
 * reads the newest row into a new entity. Nothing runs until the returned Completable or Single is
 * subscribed, and no scheduler is chosen here.
 */
package app.track;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.concurrent.Callable;

/**
 * 应用停留数据-DAO，表 table_stay_online_app
 */
public final class PageStayDaoImpl implements PageStayDao {
    public final RoomDatabase database;
    public final JsonMapper converter = new JsonMapper();
    public final EntityInsertionAdapter<AppStayOnlineEntity> insertAdapter;
    public final EntityDeletionOrUpdateAdapter<AppStayOnlineEntity> updateAdapter;
    public final SharedSQLiteStatement clearStatement;

    public PageStayDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<AppStayOnlineEntity>(database) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so the database picks the id. Any other
                // id is written as given, and OR REPLACE then overwrites a row that already has
                // that id.
                return "INSERT OR REPLACE INTO `table_stay_online_app` (`id`,`transaction_id`,`sdk_id`,`device_id`,`time`,`page`,`action`,`sdk_ver`,`stay_time`,`extra_param`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, AppStayOnlineEntity value) {
                // Index 1 holds the id, so the nine data columns start at 2.
                stmt.bindLong(1, value.dbId);
                bindColumns(stmt, value, 2);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<AppStayOnlineEntity>(database) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `table_stay_online_app` SET `transaction_id` = ?,`sdk_id` = ?,`device_id` = ?,`time` = ?,`page` = ?,`action` = ?,`sdk_ver` = ?,`stay_time` = ?,`extra_param` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, AppStayOnlineEntity value) {
                // The data columns take indexes 1 to 9, and the id goes last, into the WHERE
                // clause at index 10.
                bindColumns(stmt, value, 1);
                stmt.bindLong(10, value.dbId);
            }
        };
        this.clearStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM table_stay_online_app";
            }
        };
    }

    /**
     * Binds the nine data columns, from transaction_id to extra_param, starting at index first.
     */
    private void bindColumns(SupportSQLiteStatement stmt, AppStayOnlineEntity value, int first) {
        // The offsets follow the column order of both SQL strings. With first 2 (insert),
        // extra_param lands at index 10; with first 1 (update), it lands at index 9.
        bindString(stmt, first, value.transactionId);
        bindString(stmt, first + 1, value.sdkId);
        bindString(stmt, first + 2, value.deviceId);
        stmt.bindLong(first + 3, value.collectTime);
        bindString(stmt, first + 4, value.page);
        stmt.bindLong(first + 5, value.action);
        bindString(stmt, first + 6, value.sdkVersion);
        stmt.bindLong(first + 7, value.stayTime);
        bindString(stmt, first + 8, converter.toJson(value.extraParams));
    }

    private static void bindString(SupportSQLiteStatement stmt, int index, String value) {
        // The platform's bindString rejects null, so null fields are bound as SQL NULL through
        // bindNull instead.
        if (value == null) {
            stmt.bindNull(index);
        } else {
            stmt.bindString(index, value);
        }
    }

    @Override
    public Completable insert(final AppStayOnlineEntity entity) {
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() {
                // If insert throws, setTransactionSuccessful is skipped, endTransaction rolls
                // back, and the Completable emits the error.
                database.beginTransaction();
                try {
                    insertAdapter.insert(entity);
                    database.setTransactionSuccessful();
                    return null;
                } finally {
                    database.endTransaction();
                }
            }
        });
    }

    @Override
    public Completable update(final AppStayOnlineEntity entity) {
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() {
                database.beginTransaction();
                try {
                    // handle matches rows by id. An entity whose id has no row changes nothing and
                    // still completes.
                    updateAdapter.handle(entity);
                    database.setTransactionSuccessful();
                    return null;
                } finally {
                    database.endTransaction();
                }
            }
        });
    }

    @Override
    public Completable clearAppStay() {
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() {
                // The shared statement is acquired before the transaction and released in finally,
                // after endTransaction, so it is returned even when the delete throws.
                final SupportSQLiteStatement _stmt = clearStatement.acquire();
                database.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return null;
                } finally {
                    database.endTransaction();
                    clearStatement.release(_stmt);
                }
            }
        });
    }

    @Override
    public Single<AppStayOnlineEntity> query() {
        // The row with the highest id is taken as the newest.
        final String _sql = "SELECT * FROM table_stay_online_app ORDER BY id DESC LIMIT 1";
        // Acquired once per query() call and shared by every subscription to the returned Single.
        // It is released only in finalize below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return RxRoom.createSingle(new Callable<AppStayOnlineEntity>() {
            @Override
            public AppStayOnlineEntity call() {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    // An empty table is reported as EmptyResultSetException, which reaches
                    // subscribers as the Single's error rather than as a null value.
                    if (!_cursor.moveToFirst()) {
                        throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
                    }
                    final AppStayOnlineEntity _result = new AppStayOnlineEntity();
                    // Each column is looked up by name, so the SQL's column order does not matter,
                    // but a missing column throws.
                    _result.dbId = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "id"));
                    _result.transactionId = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "transaction_id"));
                    _result.sdkId = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "sdk_id"));
                    _result.deviceId = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "device_id"));
                    _result.collectTime = _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "time"));
                    _result.page = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "page"));
                    _result.action = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "action"));
                    _result.sdkVersion = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "sdk_ver"));
                    _result.stayTime = _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "stay_time"));
                    // As a result, an entity inserted with null extraParams comes back with an
                    // empty map.
                    _result.extraParams = converter.fromJson(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "extra_param")));
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // Runs when the Callable is garbage-collected and returns the query statement to Room.
            // It is not tied to the end of a subscription.
            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }
}
