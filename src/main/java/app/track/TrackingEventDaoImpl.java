package app.track;

import android.database.Cursor;

import e4.a_2;
import e4.b_2;

import g4.m_2;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import x3.a0_2;
import x3.e0_2;
import x3.h0_2;
import x3.i_2;
import x3.j_2;
import x3.k_2;
import x3.w_2;

public final class TrackingEventDaoImpl implements TrackingEventDao {
    public final j_2<OnlineEntity> __deletionAdapterOfOnlineEntity;
    public final h0_2 __preparedStmtOfDeleteAll;
    public final k_2<OnlineEntity> __insertionAdapterOfOnlineEntity;
    public final w_2 __db;
    /**
     * One converter serves both directions: toJson when binding extra_param and fromJson when
     * reading it back. The two must stay inverse or stored rows stop round-tripping.
     */
    public final JsonMapper converter = new JsonMapper();

    @Override // app.track.TrackingEventDao
    public Completable delete(final List<OnlineEntity> online) {
        // fromCallable defers the work until subscription and repeats it on every subscription.
        // Completable ignores the null return.
        return Completable.fromCallable(new Callable<Void>() {
            @Override // java.util.concurrent.Callable
            public Void call() {
                // i() is in finally, so it runs whether or not k() throws. B() is reached only
                // after k() returns normally.
                TrackingEventDaoImpl.this.__db.e();
                try {
                    TrackingEventDaoImpl.this.__deletionAdapterOfOnlineEntity.k(online);
                    TrackingEventDaoImpl.this.__db.B();
                    return null;
                } finally {
                    TrackingEventDaoImpl.this.__db.i();
                }
            }
        });
    }

    @Override // app.track.TrackingEventDao
    public Completable save(final OnlineEntity online) {
        return Completable.fromCallable(new Callable<Void>() {
            @Override // java.util.concurrent.Callable
            public Void call() {
                TrackingEventDaoImpl.this.__db.e();
                try {
                    TrackingEventDaoImpl.this.__insertionAdapterOfOnlineEntity.j(online);
                    TrackingEventDaoImpl.this.__db.B();
                    return null;
                } finally {
                    TrackingEventDaoImpl.this.__db.i();
                }
            }
        });
    }

    @Override // app.track.TrackingEventDao
    public Single<List<OnlineEntity>> loadAll() {
        // Rows come back oldest first by time. Rows with equal time come back in no guaranteed
        // order.
        final a0_2 _statement = a0_2.b("SELECT * FROM table_online ORDER BY time", 0);
        return e0_2.a(new Callable<List<OnlineEntity>>() {
            @Override // java.util.concurrent.Callable
            public List<OnlineEntity> call() {
                Cursor _cursor = b_2.b(TrackingEventDaoImpl.this.__db, _statement, false, null);
                try {
                    int _cursorIndexOfTransactionId = a_2.e(_cursor, "transaction_id");
                    int _cursorIndexOfSdkId = a_2.e(_cursor, "sdk_id");
                    int _cursorIndexOfDeviceId = a_2.e(_cursor, "device_id");
                    int _cursorIndexOfTime = a_2.e(_cursor, "time");
                    int _cursorIndexOfPage = a_2.e(_cursor, "page");
                    int _cursorIndexOfAction = a_2.e(_cursor, "action");
                    int _cursorIndexOfSdkVer = a_2.e(_cursor, "sdk_ver");
                    int _cursorIndexOfStayTime = a_2.e(_cursor, "stay_time");
                    int _cursorIndexOfExtraParams = a_2.e(_cursor, "extra_param");
                    // The list is presized to the row count. An empty table yields an empty list,
                    // not an error.
                    List<OnlineEntity> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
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
                        _item.extraParams = TrackingEventDaoImpl.this.converter.fromJson(_tmp);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closing in finally releases the cursor even when a column lookup or the JSON
                    // conversion throws.
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                _statement.u();
            }
        });
    }

    @Override // app.track.TrackingEventDao
    public Single<OnlineEntity> loadLatest() {
        // Returns the newest row by time. When several rows tie, any one of them may be returned.
        final a0_2 _statement = a0_2.b("SELECT * FROM table_online ORDER BY time DESC LIMIT 1", 0);
        return e0_2.a(new Callable<OnlineEntity>() {
            @Override // java.util.concurrent.Callable
            public OnlineEntity call() {
                Cursor _cursor = b_2.b(TrackingEventDaoImpl.this.__db, _statement, false, null);
                try {
                    int _cursorIndexOfTransactionId = a_2.e(_cursor, "transaction_id");
                    int _cursorIndexOfSdkId = a_2.e(_cursor, "sdk_id");
                    int _cursorIndexOfDeviceId = a_2.e(_cursor, "device_id");
                    int _cursorIndexOfTime = a_2.e(_cursor, "time");
                    int _cursorIndexOfPage = a_2.e(_cursor, "page");
                    int _cursorIndexOfAction = a_2.e(_cursor, "action");
                    int _cursorIndexOfSdkVer = a_2.e(_cursor, "sdk_ver");
                    int _cursorIndexOfStayTime = a_2.e(_cursor, "stay_time");
                    int _cursorIndexOfExtraParams = a_2.e(_cursor, "extra_param");
                    OnlineEntity _result = null;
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
                        _item.extraParams = TrackingEventDaoImpl.this.converter.fromJson(_tmp);
                        _result = _item;
                    }
                    if (_result != null) {
                        return _result;
                    }
                    // An empty table ends here with i_2 rather than a null item, so subscribers
                    // get an error instead of a value.
                    throw new i_2("Query returned empty result set: " + _statement.h());
                } finally {
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                _statement.u();
            }
        });
    }

    public TrackingEventDaoImpl(w_2 __db) {
        this.__db = __db;
        this.__insertionAdapterOfOnlineEntity = new k_2<OnlineEntity>(__db) {
            @Override
            public String e() {
                // With INSERT OR REPLACE, a row that clashes on a unique or primary key is
                // replaced instead of failing the insert. Saving an entity whose key already
                // exists therefore overwrites the earlier row.
                return "INSERT OR REPLACE INTO `table_online` (`transaction_id`,`sdk_id`,`device_id`,`time`,`page`,`action`,`sdk_ver`,`stay_time`,`extra_param`) VALUES (?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void i(m_2 statement, OnlineEntity value) {
                if (value.transactionId == null) {
                    statement.W0(1);
                } else {
                    statement.s0(1, value.transactionId);
                }
                if (value.sdkId == null) {
                    statement.W0(2);
                } else {
                    statement.s0(2, value.sdkId);
                }
                if (value.deviceId == null) {
                    statement.W0(3);
                } else {
                    statement.s0(3, value.deviceId);
                }
                statement.G0(4, value.time);
                if (value.page == null) {
                    statement.W0(5);
                } else {
                    statement.s0(5, value.page);
                }
                statement.G0(6, value.action);
                if (value.sdkVer == null) {
                    statement.W0(7);
                } else {
                    statement.s0(7, value.sdkVer);
                }
                statement.G0(8, value.stayTime);
                // extra_param is stored as converter.toJson output. A null result takes the W0
                // path like the other strings.
                String _tmp = TrackingEventDaoImpl.this.converter.toJson(value.extraParams);
                if (_tmp == null) {
                    statement.W0(9);
                } else {
                    statement.s0(9, _tmp);
                }
            }
        };
        this.__deletionAdapterOfOnlineEntity = new j_2<OnlineEntity>(__db) {
            @Override
            public String e() {
                // Matches rows by transaction_id only, so the other fields of the passed entities
                // play no part.
                return "DELETE FROM `table_online` WHERE `transaction_id` = ?";
            }

            @Override
            public void i(m_2 statement, OnlineEntity value) {
                if (value.transactionId == null) {
                    statement.W0(1);
                } else {
                    statement.s0(1, value.transactionId);
                }
            }
        };
        this.__preparedStmtOfDeleteAll = new h0_2(__db) {
            @Override
            public String e() {
                return "DELETE FROM table_online";
            }
        };
    }
}
