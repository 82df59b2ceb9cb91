/*
 * Stores behavior records in the SQLite table table_behavior through Room and returns them as
 * RxJava streams. The constructor compiles three statements once against the shared RoomDatabase:
 * an upsert that binds all twelve columns, a delete keyed on transaction_id, and a delete of every
 * row. deleteBehaviors and queryBehaviors wrap their work in Callables, so no SQL runs until the
 * returned Completable or Single is subscribed. Rows are mapped to and from BehaviorEntity one
 * field at a time.
 */
package app.track;

import android.database.Cursor;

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

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 行为数据库接口实现
 */
public final class BehaviorDaoImpl implements RecordDao {
    public final RoomDatabase database;
    /**
     * One converter serves both the insert binding and the query mapping, so the JSON written to
     * extra_param is read back by the same code.
     */
    public final JsonMapper converter = new JsonMapper();
    public final EntityInsertionAdapter<BehaviorEntity> insertAdapter;
    public final EntityDeletionOrUpdateAdapter<BehaviorEntity> deleteAdapter;
    public final SharedSQLiteStatement clearStatement;

    public BehaviorDaoImpl(RoomDatabase database) {
        this.database = database;

        this.insertAdapter = new EntityInsertionAdapter<BehaviorEntity>(database) {
            @Override
            public String createQuery() {
                // OR REPLACE makes an insert that collides with an existing row on a unique key
                // overwrite that row instead of failing. The twelve placeholders are filled by
                // bind in the column order listed here, so a new column means changing both.
                return "INSERT OR REPLACE INTO `table_behavior` (`transaction_id`,`sdk_id`,`device_id`,`time`,`page`,`segment`,`action`,`event`,`resource`,`resource_type`,`sdk_ver`,`extra_param`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, BehaviorEntity value) {
                // Each nullable String is bound with bindNull rather than passed to bindString,
                // which rejects null; index n is the n-th column in the INSERT list.
                if (value.transactionId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.transactionId);
                }
                if (value.sdkId == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.sdkId);
                }
                if (value.deviceId == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.deviceId);
                }
                // time is a primitive long, so it is always bound, and an entity that never set it
                // stores 0.
                stmt.bindLong(4, value.time);
                if (value.page == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.page);
                }
                if (value.segment == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.segment);
                }
                if (value.action == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.action);
                }
                if (value.event == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.event);
                }
                if (value.resourceId == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.resourceId);
                }
                if (value.resourceType == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.resourceType);
                }
                if (value.sdkVer == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.sdkVer);
                }
                final String _tmp;
                // extraParams is stored as a JSON string, and a null result from the converter is
                // stored as NULL.
                _tmp = converter.toJson(value.extraParams);
                if (_tmp == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, _tmp);
                }
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<BehaviorEntity>(database) {
            @Override
            public String createQuery() {
                // Rows are matched only by transaction_id. An entity whose transactionId is null
                // binds NULL, and because NULL = NULL is never true in SQL it deletes nothing.
                return "DELETE FROM `table_behavior` WHERE `transaction_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, BehaviorEntity value) {
                if (value.transactionId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.transactionId);
                }
            }
        };
        this.clearStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Removes every row in table_behavior, with no condition.
                final String _query = "DELETE FROM table_behavior";
                return _query;
            }
        };
    }

    @Override
    public Completable deleteBehaviors(final List<BehaviorEntity> entities) {
        // fromCallable defers the deletes until subscription, and each new subscription runs them
        // again.
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() {
                // All deletes share one transaction. If any statement throws,
                // setTransactionSuccessful is skipped and endTransaction rolls back the earlier
                // deletes, so the batch is removed all or nothing.
                database.beginTransaction();
                try {
                    // handleMultiple binds and runs the delete once per entity; an empty list runs
                    // nothing and commits an empty transaction.
                    deleteAdapter.handleMultiple(entities);
                    database.setTransactionSuccessful();
                    return null;
                } finally {
                    database.endTransaction();
                }
            }
        });
    }

    @Override
    public Single<List<BehaviorEntity>> queryBehaviors() {
        // Rows come back oldest first by the time column; SQL gives no fixed order among equal
        // times.
        final String _sql = "SELECT * FROM table_behavior ORDER BY time";
        // The query is taken from Room's statement pool when queryBehaviors is called, not when
        // the Single is subscribed, and goes back only in finalize below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // An empty table yields an empty list, not an error, because the Callable never returns
        // null.
        return RxRoom.createSingle(new Callable<List<BehaviorEntity>>() {
            @Override
            public List<BehaviorEntity> call() {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    // Column positions are looked up by name once, before the loop.
                    // getColumnIndexOrThrow throws if a column is missing, which fails the Single
                    // instead of returning partial rows.
                    final int _cursorIndexOfTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "transaction_id");
                    final int _cursorIndexOfSdkId = CursorUtil.getColumnIndexOrThrow(_cursor, "sdk_id");
                    final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
                    final int _cursorIndexOfCollectTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
                    final int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "page");
                    final int _cursorIndexOfSegment = CursorUtil.getColumnIndexOrThrow(_cursor, "segment");
                    final int _cursorIndexOfAction = CursorUtil.getColumnIndexOrThrow(_cursor, "action");
                    final int _cursorIndexOfEvent = CursorUtil.getColumnIndexOrThrow(_cursor, "event");
                    final int _cursorIndexOfResourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "resource");
                    final int _cursorIndexOfResourceType = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_type");
                    final int _cursorIndexOfSdkVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "sdk_ver");
                    final int _cursorIndexOfExtraParams = CursorUtil.getColumnIndexOrThrow(_cursor, "extra_param");
                    final List<BehaviorEntity> _result = new ArrayList<BehaviorEntity>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final BehaviorEntity _item;
                        // Each row starts from the no-arg constructor; its placeholder
                        // transactionId is then overwritten by the column value, which may be
                        // null.
                        _item = new BehaviorEntity();
                        _item.transactionId = _cursor.getString(_cursorIndexOfTransactionId);
                        _item.sdkId = _cursor.getString(_cursorIndexOfSdkId);
                        _item.deviceId = _cursor.getString(_cursorIndexOfDeviceId);
                        // A NULL time column reads back as 0.
                        _item.time = _cursor.getLong(_cursorIndexOfCollectTime);
                        _item.page = _cursor.getString(_cursorIndexOfPage);
                        _item.segment = _cursor.getString(_cursorIndexOfSegment);
                        _item.action = _cursor.getString(_cursorIndexOfAction);
                        _item.event = _cursor.getString(_cursorIndexOfEvent);
                        _item.resourceId = _cursor.getString(_cursorIndexOfResourceId);
                        _item.resourceType = _cursor.getString(_cursorIndexOfResourceType);
                        _item.sdkVer = _cursor.getString(_cursorIndexOfSdkVersion);
                        final String _tmp;
                        _tmp = _cursor.getString(_cursorIndexOfExtraParams);
                        // The stored JSON text is parsed back into the map.
                        _item.extraParams = converter.fromJson(_tmp);
                        _result.add(_item);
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
