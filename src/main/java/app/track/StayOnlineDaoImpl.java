/*
 * Stores page-stay records in table_stay_online_page through Room and returns them as RxJava
 * streams. The constructor compiles an upsert that binds all ten columns and a shared delete that
 * trims the table down to its newest transaction. insert and clearPageStay run those statements in
 * a transaction once subscribed, while query and queryByPage read the single row with the highest
 * id. The largest id counts as the newest row throughout, and when no row matches, both reads fail
 * with EmptyResultSetException rather than returning null.
 */
package app.track;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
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
 * 页面停留数据-DAO
 */
public final class StayOnlineDaoImpl implements StayOnlineDao {
    public final RoomDatabase database;
    public final JsonMapper converter = new JsonMapper();
    public final EntityInsertionAdapter<PageStayEntity> insertAdapter;
    public final SharedSQLiteStatement clearStatement;

    public StayOnlineDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<PageStayEntity>(database) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns a rowId of 0 into NULL for the id column, which lets SQLite
                // assign an id when id is the integer primary key. Any other rowId is written as
                // given and, with OR REPLACE, overwrites a row it conflicts with on a unique key.
                return "INSERT OR REPLACE INTO `table_stay_online_page` (`id`,`transaction_id`,`sdk_id`,`device_id`,`time`,`page`,`action`,`sdk_ver`,`stay_time`,`extra_param`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PageStayEntity value) {
                stmt.bindLong(1, value.rowId);
                if (value.transactionId == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.transactionId);
                }
                if (value.sdkId == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.sdkId);
                }
                if (value.deviceId == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.deviceId);
                }
                stmt.bindLong(5, value.time);
                if (value.page == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.page);
                }
                // action and stayTime are primitives and are always bound, so these columns never
                // get NULL from here.
                stmt.bindLong(7, value.action);
                if (value.sdkVersion == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.sdkVersion);
                }
                stmt.bindLong(9, value.stayTime);
                final String _tmp;
                // A null result from the JSON converter is stored as NULL.
                _tmp = converter.toJson(value.extraParams);
                if (_tmp == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, _tmp);
                }
            }
        };
        this.clearStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Keeps only rows that share the transaction_id of the highest-id row. Example:
                // rows (1,T-a), (2,T-b), (3,T-b) leave ids 2 and 3. A row whose transaction_id is
                // NULL is never deleted, because != against NULL is not true. When the newest
                // row's transaction_id is NULL, or the table is empty, the subquery yields NULL
                // and nothing is deleted.
                final String _query = "DELETE FROM table_stay_online_page WHERE transaction_id != (SELECT transaction_id FROM table_stay_online_page ORDER BY id DESC LIMIT 1)";
                return _query;
            }
        };
    }

    @Override
    public Completable insert(final PageStayEntity entity) {
        // Nothing is written until the Completable is subscribed, and each subscription runs the
        // insert again.
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() {
                // A failing insert skips setTransactionSuccessful, so endTransaction rolls it back
                // and the Completable errors.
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
    public Single<PageStayEntity> query() {
        // The newest row is decided by id, not by the time column.
        final String _sql = "SELECT * FROM table_stay_online_page ORDER BY id DESC LIMIT 1";
        // The pooled query is taken when query() is called and goes back to the pool only in
        // finalize, after the Callable is garbage collected.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return RxRoom.createSingle(new Callable<PageStayEntity>() {
            @Override
            public PageStayEntity call() {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    // Columns are located by name once; a missing column throws and fails the
                    // Single.
                    final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "transaction_id");
                    final int _cursorIndexOfSdkId = CursorUtil.getColumnIndexOrThrow(_cursor, "sdk_id");
                    final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
                    final int _cursorIndexOfCollectTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
                    final int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "page");
                    final int _cursorIndexOfAction = CursorUtil.getColumnIndexOrThrow(_cursor, "action");
                    final int _cursorIndexOfSDKVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "sdk_ver");
                    final int _cursorIndexOfStayTime = CursorUtil.getColumnIndexOrThrow(_cursor, "stay_time");
                    final int _cursorIndexOfExtraParams = CursorUtil.getColumnIndexOrThrow(_cursor, "extra_param");
                    final PageStayEntity _result;
                    // Only the first row is read, and LIMIT 1 allows at most one.
                    if (_cursor.moveToFirst()) {
                        _result = new PageStayEntity();
                        _result.rowId = _cursor.getInt(_cursorIndexOfRowId);
                        _result.transactionId = _cursor.getString(_cursorIndexOfTransactionId);
                        _result.sdkId = _cursor.getString(_cursorIndexOfSdkId);
                        _result.deviceId = _cursor.getString(_cursorIndexOfDeviceId);
                        _result.time = _cursor.getLong(_cursorIndexOfCollectTime);
                        _result.page = _cursor.getString(_cursorIndexOfPage);
                        _result.action = _cursor.getInt(_cursorIndexOfAction);
                        _result.sdkVersion = _cursor.getString(_cursorIndexOfSDKVersion);
                        _result.stayTime = _cursor.getLong(_cursorIndexOfStayTime);
                        final String _tmp;
                        _tmp = _cursor.getString(_cursorIndexOfExtraParams);
                        // JSON from extra_param is parsed back by the same converter used on
                        // insert.
                        _result.extraParams = converter.fromJson(_tmp);
                    } else {
                        _result = null;
                    }
                    // An empty table ends here. RxRoom.createSingle turns EmptyResultSetException
                    // into an error on the Single, so subscribers must handle that error rather
                    // than check for null.
                    if (_result == null) {
                        throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
                    }
                    return _result;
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

    @Override
    public Completable clearPageStay() {
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() {
                // The shared statement is taken before the transaction and handed back in finally
                // only after endTransaction, so it is always released; while it is held, another
                // acquire gets a separate statement.
                final SupportSQLiteStatement _stmt = clearStatement.acquire();
                database.beginTransaction();
                try {
                    // The count of deleted rows is discarded.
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
    public Single<PageStayEntity> queryByPage(final String page) {
        final String _sql = "SELECT * FROM table_stay_online_page WHERE page = ? ORDER BY id DESC LIMIT 1";
        // The one argument slot is filled before the Callable exists, so the page value is fixed
        // when queryByPage is called, not when the Single is subscribed.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null page binds NULL, and page = NULL never matches in SQL, so a null page always ends
        // in EmptyResultSetException.
        if (page == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, page);
        }

        return RxRoom.createSingle(new Callable<PageStayEntity>() {
            @Override
            public PageStayEntity call() {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "transaction_id");
                    final int _cursorIndexOfSdkId = CursorUtil.getColumnIndexOrThrow(_cursor, "sdk_id");
                    final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
                    final int _cursorIndexOfCollectTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
                    final int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "page");
                    final int _cursorIndexOfAction = CursorUtil.getColumnIndexOrThrow(_cursor, "action");
                    final int _cursorIndexOfSDKVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "sdk_ver");
                    final int _cursorIndexOfStayTime = CursorUtil.getColumnIndexOrThrow(_cursor, "stay_time");
                    final int _cursorIndexOfExtraParams = CursorUtil.getColumnIndexOrThrow(_cursor, "extra_param");
                    final PageStayEntity _result;
                    // The newest row for this page is mapped exactly as in query().
                    if (_cursor.moveToFirst()) {
                        _result = new PageStayEntity();
                        _result.rowId = _cursor.getInt(_cursorIndexOfRowId);
                        _result.transactionId = _cursor.getString(_cursorIndexOfTransactionId);
                        _result.sdkId = _cursor.getString(_cursorIndexOfSdkId);
                        _result.deviceId = _cursor.getString(_cursorIndexOfDeviceId);
                        _result.time = _cursor.getLong(_cursorIndexOfCollectTime);
                        _result.page = _cursor.getString(_cursorIndexOfPage);
                        _result.action = _cursor.getInt(_cursorIndexOfAction);
                        _result.sdkVersion = _cursor.getString(_cursorIndexOfSDKVersion);
                        _result.stayTime = _cursor.getLong(_cursorIndexOfStayTime);
                        final String _tmp;
                        _tmp = _cursor.getString(_cursorIndexOfExtraParams);
                        _result.extraParams = converter.fromJson(_tmp);
                    } else {
                        _result = null;
                    }
                    // If no row exists for this page, or the page is null, the Single fails with
                    // EmptyResultSetException.
                    if (_result == null) {
                        throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
                    }
                    return _result;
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


}
