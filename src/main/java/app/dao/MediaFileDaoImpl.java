/*
 * Reads and writes rows of the SQLite table media_file through Room, turning each row into a
 * MediaEntity and back; the entity's event list is stored as one text column through the converter
 * field. Writes use two Room adapters and two shared delete statements, all built in the
 * constructor, and each write runs inside its own transaction. Every synchronous read follows one
 * path: acquire a pooled RoomSQLiteQuery, bind arguments by 1-based position, assert no suspending
 * transaction, query, copy the cursor into entities or a number, then close the cursor and release
 * the query in finally. pageRx and observeCountByType bind their arguments right away but run the
 * query later, on each subscription or table change, and release the query only when the callable
 * is finalized. Many filters use substring LIKE matches on file_path, and CASE expressions in
 * which a sentinel argument widens the lock or media_type filter.
 */
package app.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import converter.SentryAlertConverter;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import app.media.model.MediaEntity;

/**
 * Holds no mutable state of its own: everything it needs is in final fields set by the
 * constructor, so behaviour depends only on the database and the arguments of each call.
 */
public final class MediaFileDaoImpl implements MediaItemDao {
    /**
     * A single converter instance serves every method, including the callables that pageRx and
     * observeCountByType run later. It turns the entity's event list into the text stored in
     * sentry_alert_event, and that text back into a list on every read.
     */
    public final SentryAlertConverter sentryAlertConverter = new SentryAlertConverter();
    /**
     * Every query, transaction and the invalidation tracker behind observeCountByType come from
     * this one RoomDatabase, so all methods see the same connection pool and the same table-change
     * notifications.
     */
    public final RoomDatabase database;
    /**
     * Shared by deleteByPath and countByRoot. A SharedSQLiteStatement hands out one compiled
     * statement and must be released after each use so that the next caller can reuse it rather
     * than compile a new one.
     */
    public final SharedSQLiteStatement deleteByPathStatement;
    /**
     * Used only by countByType, which removes rows of one media_type whose width or height is zero
     * or negative.
     */
    public final SharedSQLiteStatement deleteInvalidStatement;
    /**
     * Deletes by file_path alone, so insertItem ignores every other field of the entity it is
     * given.
     */
    public final EntityDeletionOrUpdateAdapter<MediaEntity> deletionAdapter;
    /**
     * Writes all 16 columns with INSERT OR REPLACE and backs updateItem; the order of its column
     * list fixes the bind positions used in its bind method.
     */
    public final EntityInsertionAdapter<MediaEntity> insertionAdapter;

    /**
     * Stores the database and builds the four write helpers; each helper supplies its SQL through
     * createQuery, and the same database instance is passed to all of them so that they run on its
     * connections.
     */
    public MediaFileDaoImpl(RoomDatabase __db) {
        this.database = __db;
        this.insertionAdapter = new EntityInsertionAdapter<MediaEntity>(__db) {
            @Override
            public String createQuery() {
                // The column order here fixes the bind indices in bind below: position 1 is
                // file_path and 16 is sentry_alert_event. OR REPLACE deletes any existing row that
                // conflicts on a unique constraint before inserting, so a repeated file_path
                // overwrites the old row instead of raising an error.
                return "INSERT OR REPLACE INTO `media_file` (`file_path`,`media_type`,`length`,`width`,`height`,`video_rotation`,`video_duration`,`frame_count`,`thumbnail_path`,`record_start_time`,`record_end_time`,`road_info`,`file_lock_status`,`camera_lens_facing`,`format_date`,`sentry_alert_event`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, MediaEntity value) {
                // Each String field is null-checked before binding because bindString does not
                // accept null; a null path binds SQL NULL at position 1.
                if (value.getPath() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getPath());
                }
                // Numeric fields are bound directly as longs at positions 2 to 8, in the order
                // media_type, length, width, height, video_rotation, video_duration, frame_count;
                // a change to the column list must move these indices with it.
                statement.bindLong(2, value.getType());
                statement.bindLong(3, value.getFileSize());
                statement.bindLong(4, value.getWidth());
                statement.bindLong(5, value.getHeight());
                statement.bindLong(6, value.getAngle());
                statement.bindLong(7, value.getDuration());
                statement.bindLong(8, value.getFrameCount());
                // getTitle feeds thumbnail_path at position 9, and getCameraName feeds road_info
                // at position 12. The entity's names differ from the column names, so pairs must
                // be kept matched by index, not by name.
                if (value.getTitle() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.getTitle());
                }
                // Start and end go to record_start_time and record_end_time; every time-window and
                // paging query below compares its timestamp arguments against these two columns.
                statement.bindLong(10, value.getStartTime());
                statement.bindLong(11, value.getEndTime());
                if (value.getCameraName() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, value.getCameraName());
                }
                // Lock status and lens facing are bound at 13 and 14; the lock value written here
                // is what the CASE filters and the >= comparisons in the read methods test.
                statement.bindLong(13, value.getLockFlag());
                statement.bindLong(14, value.getCameraLensFacing());
                if (value.getDate() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, value.getDate());
                }
                // The event list is serialized again on every write. Whatever string the converter
                // returns is stored as is in sentry_alert_event, and a null result binds NULL.
                // pageFiltered later matches that stored text with LIKE, so the serialized form
                // decides which event filters hit.
                String _tmp = MediaFileDaoImpl.this.sentryAlertConverter.eventsToString(value.getEvents());
                if (_tmp == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, _tmp);
                }
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<MediaEntity>(__db) {
            @Override
            public String createQuery() {
                // Only file_path identifies the row, so any two entities carrying the same path
                // delete the same row.
                return "DELETE FROM `media_file` WHERE `file_path` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, MediaEntity value) {
                if (value.getPath() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getPath());
                }
            }
        };
        this.deleteInvalidStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Keeps any row whose width and height are both positive. Example: with the type
                // bound, a row of width 1920 and height 0 is deleted, and a row of width 1920 and
                // height 1080 stays.
                return "DELETE FROM media_file WHERE media_type = ? AND (width <=0 OR height <=0)";
            }
        };
        this.deleteByPathStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // A substring match: the argument is wrapped in %, so "a/1" removes both
                // ".../a/1.mp4" and ".../a/10.mp4". A % or _ inside the argument also acts as a
                // wildcard. A NULL argument makes the whole pattern NULL, so nothing is deleted.
                return "DELETE FROM media_file WHERE file_path LIKE '%' || ? || '%'";
            }
        };
    }

    /**
     * Returns an empty list, telling Room this DAO needs no converter classes supplied from
     * outside; the converter it uses is created directly by the field initializer.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public List<MediaEntity> listByMediaType(int type) {
        // Returns every row of one media_type, newest record_start_time first. A type with no rows
        // yields an empty list, not null.
        String _sql = "SELECT * FROM media_file WHERE media_type = ? ORDER BY record_start_time desc";
        // The second argument of acquire is the bind count and must equal the number of ? in the
        // SQL. The pooled query is handed back in finally.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindLong(1, type);
        // Room's guard against running this blocking call inside a suspending transaction. Every
        // synchronous read and write in this class starts with it.
        this.database.assertNotSuspendingTransaction();
        // false means the cursor is not first copied into memory, so every row is read before the
        // finally block closes it.
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // Column positions are looked up by name once per query, so the code does not depend
            // on the column order SELECT * produces. A missing column throws before any row is
            // read.
            int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
            int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "media_type");
            int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "length");
            int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
            int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
            int _cursorIndexOfAngle = CursorUtil.getColumnIndexOrThrow(_cursor, "video_rotation");
            int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "video_duration");
            int _cursorIndexOfFrameCount = CursorUtil.getColumnIndexOrThrow(_cursor, "frame_count");
            int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_path");
            int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "record_start_time");
            int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "record_end_time");
            int _cursorIndexOfCameraName = CursorUtil.getColumnIndexOrThrow(_cursor, "road_info");
            int _cursorIndexOfLockFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "file_lock_status");
            int _cursorIndexOfCameraLensFacing = CursorUtil.getColumnIndexOrThrow(_cursor, "camera_lens_facing");
            int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "format_date");
            int _cursorIndexOfEvents = CursorUtil.getColumnIndexOrThrow(_cursor, "sentry_alert_event");
            // getCount sizes the list to the number of result rows, so the loop below fills it
            // without regrowing.
            List<MediaEntity> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                MediaEntity _item = new MediaEntity();
                // str is declared again for each row and stays null when sentry_alert_event is
                // NULL, so no earlier row's event text can carry over to this entity.
                String str = null;
                // TEXT columns are checked with isNull first, so a NULL becomes a Java null.
                // INTEGER columns are read straight with getInt or getLong.
                _item.setPath(_cursor.isNull(_cursorIndexOfPath) ? null : _cursor.getString(_cursorIndexOfPath));
                _item.setType(_cursor.getInt(_cursorIndexOfType));
                _item.setFileSize(_cursor.getLong(_cursorIndexOfFileSize));
                _item.setWidth(_cursor.getInt(_cursorIndexOfWidth));
                _item.setHeight(_cursor.getInt(_cursorIndexOfHeight));
                _item.setAngle(_cursor.getInt(_cursorIndexOfAngle));
                _item.setDuration(_cursor.getLong(_cursorIndexOfDuration));
                _item.setFrameCount(_cursor.getInt(_cursorIndexOfFrameCount));
                // thumbnail_path lands in the entity's title and road_info in its camera name,
                // mirroring positions 9 and 12 of the insertion adapter.
                _item.setTitle(_cursor.isNull(_cursorIndexOfTitle) ? null : _cursor.getString(_cursorIndexOfTitle));
                _item.setStartTime(_cursor.getLong(_cursorIndexOfStartTime));
                _item.setEndTime(_cursor.getLong(_cursorIndexOfEndTime));
                _item.setCameraName(_cursor.isNull(_cursorIndexOfCameraName) ? null : _cursor.getString(_cursorIndexOfCameraName));
                _item.setLockFlag(_cursor.getInt(_cursorIndexOfLockFlag));
                _item.setCameraLensFacing(_cursor.getInt(_cursorIndexOfCameraLensFacing));
                _item.setDate(_cursor.isNull(_cursorIndexOfDate) ? null : _cursor.getString(_cursorIndexOfDate));
                if (!_cursor.isNull(_cursorIndexOfEvents)) {
                    str = _cursor.getString(_cursorIndexOfEvents);
                }
                // The converter always receives the raw column text or null. Its result becomes
                // the entity's event list even when the column was NULL.
                _item.setEvents(sentryAlertConverter.stringToEvents(str));
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before the query is released. After release the RoomSQLiteQuery
            // is back in Room's pool and must not be touched again.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public long countLocked(int type, String path, int... locks) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("\n");
        // SUM(LENGTH) reads the column length: written without parentheses, LENGTH is an
        // identifier rather than the function, and SQLite matches identifiers without regard to
        // case.
        _stringBuilder.append("        SELECT SUM(LENGTH) FROM media_file WHERE");
        _stringBuilder.append("\n");
        _stringBuilder.append("        CASE ");
        _stringBuilder.append("\n");
        _stringBuilder.append("            WHEN ");
        _stringBuilder.append("?");
        // If the first argument is -1, the CASE keeps rows with file_lock_status 0 or 1. Otherwise
        // it keeps rows whose status equals the same value, which is bound again at position 2
        // because each ? is a separate parameter.
        _stringBuilder.append(" = -1 THEN file_lock_status = 1 OR file_lock_status = 0");
        _stringBuilder.append("\n");
        _stringBuilder.append("            ELSE file_lock_status = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" ");
        _stringBuilder.append("\n");
        _stringBuilder.append("        END");
        _stringBuilder.append("\n");
        // The path placeholder is the third ? in the SQL, which is why it is bound at position 3
        // below, before any IN values.
        _stringBuilder.append("        AND file_path LIKE '%' || ");
        _stringBuilder.append("?");
        _stringBuilder.append(" || '%'");
        _stringBuilder.append("\n");
        _stringBuilder.append("        AND media_type IN (");
        int _inputSize = locks.length;
        // Writes one comma-separated ? for each varargs element, so the SQL text itself varies
        // with locks.length. With no elements the list is empty and only three arguments are
        // bound.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        _stringBuilder.append("\n");
        _stringBuilder.append("    ");
        String str = _stringBuilder.toString();
        // Three fixed arguments plus one for each varargs value. Example: type -1, path "/A" and
        // locks {1, 3} give IN (?,?), bound as -1, -1, "/A", 1, 3 at positions 1 to 5.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(str, _inputSize + 3);
        long j = type;
        _statement.bindLong(1, j);
        _statement.bindLong(2, j);
        if (path == null) {
            _statement.bindNull(3);
        } else {
            _statement.bindString(3, path);
        }
        // Varargs values start at position 4, because positions 1 to 3 already hold the two copies
        // of type and the path.
        int _argIndex = 4;
        for (int _item : locks) {
            _statement.bindLong(_argIndex, _item);
            _argIndex++;
        }
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // An aggregate query always yields one row. When nothing matches, SUM is SQL NULL and
            // getLong reads that cell directly; the 0 default only covers a cursor with no row at
            // all.
            long _result = 0;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getLong(0);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Inserts the entry, replacing any entry with the same file path.
    @Override
    public void updateItem(MediaEntity item) {
        // Runs the insertion adapter inside its own transaction. If insert throws,
        // setTransactionSuccessful is skipped and endTransaction rolls the write back.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(item);
            // Must run after the insert and before endTransaction; without it, endTransaction
            // discards the write.
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public MediaEntity findOne(long timestamp) {
        // Finds the media_type 1 row whose window from record_start_time to record_start_time +
        // video_duration holds timestamp, both ends included. Rows with zero duration are
        // excluded. Example: start 1000 and duration 500 match 1000 through 1500. If windows
        // overlap, the latest start wins.
        String _sql = "SELECT * FROM media_file WHERE media_type = 1 AND (? BETWEEN record_start_time AND record_start_time + video_duration) AND video_duration != 0 ORDER BY record_start_time DESC LIMIT 1";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindLong(1, timestamp);
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // Like every single-row finder here, this one resolves the same 16 column indices as
            // the list queries and then maps only the first row.
            int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
            int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "media_type");
            int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "length");
            int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
            int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
            int _cursorIndexOfAngle = CursorUtil.getColumnIndexOrThrow(_cursor, "video_rotation");
            int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "video_duration");
            int _cursorIndexOfFrameCount = CursorUtil.getColumnIndexOrThrow(_cursor, "frame_count");
            int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_path");
            int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "record_start_time");
            int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "record_end_time");
            int _cursorIndexOfCameraName = CursorUtil.getColumnIndexOrThrow(_cursor, "road_info");
            int _cursorIndexOfLockFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "file_lock_status");
            int _cursorIndexOfCameraLensFacing = CursorUtil.getColumnIndexOrThrow(_cursor, "camera_lens_facing");
            int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "format_date");
            int _cursorIndexOfEvents = CursorUtil.getColumnIndexOrThrow(_cursor, "sentry_alert_event");
            // _result stays null when moveToFirst finds no row; that null return is how each
            // single-row finder in this class reports no match.
            MediaEntity _result = null;
            if (_cursor.moveToFirst()) {
                _result = new MediaEntity();
                _result.setPath(_cursor.isNull(_cursorIndexOfPath) ? null : _cursor.getString(_cursorIndexOfPath));
                _result.setType(_cursor.getInt(_cursorIndexOfType));
                _result.setFileSize(_cursor.getLong(_cursorIndexOfFileSize));
                _result.setWidth(_cursor.getInt(_cursorIndexOfWidth));
                _result.setHeight(_cursor.getInt(_cursorIndexOfHeight));
                _result.setAngle(_cursor.getInt(_cursorIndexOfAngle));
                _result.setDuration(_cursor.getLong(_cursorIndexOfDuration));
                _result.setFrameCount(_cursor.getInt(_cursorIndexOfFrameCount));
                _result.setTitle(_cursor.isNull(_cursorIndexOfTitle) ? null : _cursor.getString(_cursorIndexOfTitle));
                _result.setStartTime(_cursor.getLong(_cursorIndexOfStartTime));
                _result.setEndTime(_cursor.getLong(_cursorIndexOfEndTime));
                _result.setCameraName(_cursor.isNull(_cursorIndexOfCameraName) ? null : _cursor.getString(_cursorIndexOfCameraName));
                _result.setLockFlag(_cursor.getInt(_cursorIndexOfLockFlag));
                _result.setCameraLensFacing(_cursor.getInt(_cursorIndexOfCameraLensFacing));
                _result.setDate(_cursor.isNull(_cursorIndexOfDate) ? null : _cursor.getString(_cursorIndexOfDate));
                String str = null;
                if (!_cursor.isNull(_cursorIndexOfEvents)) {
                    str = _cursor.getString(_cursorIndexOfEvents);
                }
                _result.setEvents(sentryAlertConverter.stringToEvents(str));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public long getLatestTimestamp() {
        // Adds up video_duration over all media_type 1 rows and returns that summed duration
        // rather than a value read from any single row. The query matches totalDuration apart from
        // trailing whitespace.
        String _sql = "SELECT SUM(video_duration) FROM media_file WHERE media_type = 1 ";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            long _result = 0;
            // SUM yields one row even for an empty selection, so this branch is taken whenever the
            // query runs; the value read is NULL when no media_type 1 row exists.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getLong(0);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public MediaEntity findByTimestampAndType(long timestamp, int type) {
        // Returns the row of the given type with the largest record_start_time strictly below
        // timestamp, or null. Example: with starts 100, 200 and 300 and timestamp 300, the row at
        // 200 comes back, because equality is excluded.
        String _sql = "SELECT * FROM media_file WHERE media_type = ? AND record_start_time < ? ORDER BY record_start_time DESC LIMIT 1";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        _statement.bindLong(1, type);
        _statement.bindLong(2, timestamp);
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
            int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "media_type");
            int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "length");
            int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
            int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
            int _cursorIndexOfAngle = CursorUtil.getColumnIndexOrThrow(_cursor, "video_rotation");
            int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "video_duration");
            int _cursorIndexOfFrameCount = CursorUtil.getColumnIndexOrThrow(_cursor, "frame_count");
            int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_path");
            int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "record_start_time");
            int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "record_end_time");
            int _cursorIndexOfCameraName = CursorUtil.getColumnIndexOrThrow(_cursor, "road_info");
            int _cursorIndexOfLockFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "file_lock_status");
            int _cursorIndexOfCameraLensFacing = CursorUtil.getColumnIndexOrThrow(_cursor, "camera_lens_facing");
            int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "format_date");
            int _cursorIndexOfEvents = CursorUtil.getColumnIndexOrThrow(_cursor, "sentry_alert_event");
            MediaEntity _result = null;
            if (_cursor.moveToFirst()) {
                _result = new MediaEntity();
                _result.setPath(_cursor.isNull(_cursorIndexOfPath) ? null : _cursor.getString(_cursorIndexOfPath));
                _result.setType(_cursor.getInt(_cursorIndexOfType));
                _result.setFileSize(_cursor.getLong(_cursorIndexOfFileSize));
                _result.setWidth(_cursor.getInt(_cursorIndexOfWidth));
                _result.setHeight(_cursor.getInt(_cursorIndexOfHeight));
                _result.setAngle(_cursor.getInt(_cursorIndexOfAngle));
                _result.setDuration(_cursor.getLong(_cursorIndexOfDuration));
                _result.setFrameCount(_cursor.getInt(_cursorIndexOfFrameCount));
                _result.setTitle(_cursor.isNull(_cursorIndexOfTitle) ? null : _cursor.getString(_cursorIndexOfTitle));
                _result.setStartTime(_cursor.getLong(_cursorIndexOfStartTime));
                _result.setEndTime(_cursor.getLong(_cursorIndexOfEndTime));
                _result.setCameraName(_cursor.isNull(_cursorIndexOfCameraName) ? null : _cursor.getString(_cursorIndexOfCameraName));
                _result.setLockFlag(_cursor.getInt(_cursorIndexOfLockFlag));
                _result.setCameraLensFacing(_cursor.getInt(_cursorIndexOfCameraLensFacing));
                _result.setDate(_cursor.isNull(_cursorIndexOfDate) ? null : _cursor.getString(_cursorIndexOfDate));
                String str = null;
                if (!_cursor.isNull(_cursorIndexOfEvents)) {
                    str = _cursor.getString(_cursorIndexOfEvents);
                }
                _result.setEvents(sentryAlertConverter.stringToEvents(str));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Deletes the entry with the item's file path.
    @Override
    public void insertItem(MediaEntity item) {
        // Same transaction pattern as updateItem, but through the deletion adapter. handle binds
        // the path and runs the delete; its count of removed rows is discarded here, so the caller
        // cannot tell whether a row existed.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.deletionAdapter.handle(item);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<String> listPathsByTypeAndLock(int type, int lock) {
        // Returns distinct format_date values, not file paths, for rows of the given type whose
        // file_lock_status is at least lock, sorted in descending text order. Lock 0 admits status
        // 0 and above, lock 1 only status 1 and above.
        String _sql = "SELECT DISTINCT format_date FROM media_file WHERE media_type =? AND file_lock_status >= ? ORDER BY format_date DESC;";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        _statement.bindLong(1, type);
        _statement.bindLong(2, lock);
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            List<String> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // A NULL format_date is kept as a null entry. SQLite orders NULL lowest, so in
                // this descending order it comes last.
                String _item = _cursor.isNull(0) ? null : _cursor.getString(0);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public MediaEntity findNearest(long timestamp) {
        // Returns the earliest row after timestamp among media_type 1, 3, 4 and 5 with
        // file_lock_status 0. The comparison is strict, so a row that starts exactly at timestamp
        // is skipped. LIMIT 0,1 means offset 0, one row.
        String _sql = "SELECT * FROM media_file WHERE (media_type = 1 OR media_type = 3 OR media_type = 5 OR media_type = 4) AND file_lock_status = 0 AND record_start_time > ? ORDER BY record_start_time limit 0,1";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindLong(1, timestamp);
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
            int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "media_type");
            int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "length");
            int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
            int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
            int _cursorIndexOfAngle = CursorUtil.getColumnIndexOrThrow(_cursor, "video_rotation");
            int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "video_duration");
            int _cursorIndexOfFrameCount = CursorUtil.getColumnIndexOrThrow(_cursor, "frame_count");
            int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_path");
            int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "record_start_time");
            int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "record_end_time");
            int _cursorIndexOfCameraName = CursorUtil.getColumnIndexOrThrow(_cursor, "road_info");
            int _cursorIndexOfLockFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "file_lock_status");
            int _cursorIndexOfCameraLensFacing = CursorUtil.getColumnIndexOrThrow(_cursor, "camera_lens_facing");
            int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "format_date");
            int _cursorIndexOfEvents = CursorUtil.getColumnIndexOrThrow(_cursor, "sentry_alert_event");
            MediaEntity _result = null;
            // No match, for example when every later row has a nonzero lock status, leaves _result
            // null.
            if (_cursor.moveToFirst()) {
                _result = new MediaEntity();
                _result.setPath(_cursor.isNull(_cursorIndexOfPath) ? null : _cursor.getString(_cursorIndexOfPath));
                _result.setType(_cursor.getInt(_cursorIndexOfType));
                _result.setFileSize(_cursor.getLong(_cursorIndexOfFileSize));
                _result.setWidth(_cursor.getInt(_cursorIndexOfWidth));
                _result.setHeight(_cursor.getInt(_cursorIndexOfHeight));
                _result.setAngle(_cursor.getInt(_cursorIndexOfAngle));
                _result.setDuration(_cursor.getLong(_cursorIndexOfDuration));
                _result.setFrameCount(_cursor.getInt(_cursorIndexOfFrameCount));
                _result.setTitle(_cursor.isNull(_cursorIndexOfTitle) ? null : _cursor.getString(_cursorIndexOfTitle));
                _result.setStartTime(_cursor.getLong(_cursorIndexOfStartTime));
                _result.setEndTime(_cursor.getLong(_cursorIndexOfEndTime));
                _result.setCameraName(_cursor.isNull(_cursorIndexOfCameraName) ? null : _cursor.getString(_cursorIndexOfCameraName));
                _result.setLockFlag(_cursor.getInt(_cursorIndexOfLockFlag));
                _result.setCameraLensFacing(_cursor.getInt(_cursorIndexOfCameraLensFacing));
                _result.setDate(_cursor.isNull(_cursorIndexOfDate) ? null : _cursor.getString(_cursorIndexOfDate));
                String str = null;
                if (!_cursor.isNull(_cursorIndexOfEvents)) {
                    str = _cursor.getString(_cursorIndexOfEvents);
                }
                _result.setEvents(sentryAlertConverter.stringToEvents(str));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public long countAll() {
        // Sums the length column over media_type 1, 3, 4 and 5 regardless of lock status; rows of
        // any other type, such as 6, add nothing.
        String _sql = "SELECT SUM(LENGTH) FROM media_file WHERE (media_type = 1 OR media_type = 3 OR media_type = 5 OR media_type = 4)";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            long _result = 0;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getLong(0);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public long totalDuration() {
        String _sql = "SELECT SUM(video_duration) FROM media_file WHERE media_type = 1";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // Folds the one-row aggregate into a ternary. The 0 branch applies only if the cursor
            // has no row at all, not when the sum is NULL.
            return _cursor.moveToFirst() ? _cursor.getLong(0) : 0;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public long countByTypeAndLock(int type, int lock) {
        // Counts rows of one media_type under the lock filter: -1 keeps status 0 and 1, and any
        // other value keeps that status only. COUNT(file_path) skips rows whose file_path is NULL.
        // Example: type 3 with lock -1 counts type 3 rows of status 0 or 1.
        String _sql = "\n        SELECT COUNT(file_path) FROM media_file WHERE media_type = ? AND\n        CASE WHEN ? = -1 THEN file_lock_status = 1 OR file_lock_status = 0\n        ELSE file_lock_status = ?\n        END\n    ";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        long j = type;
        _statement.bindLong(1, j);
        // lock is bound twice, once for the CASE test at position 2 and once for the ELSE
        // comparison at position 3.
        long j2 = lock;
        _statement.bindLong(2, j2);
        _statement.bindLong(3, j2);
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            long _result = 0;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getLong(0);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<MediaEntity> listByDirAndTime(String dir, long timestamp) {
        // Same filter as findInDir (types 1, 3, 4, 5, status 0, path containing dir, start
        // strictly after timestamp, earliest first), but returned as a list. LIMIT 0,1 keeps that
        // list to at most one element.
        String _sql = "SELECT * FROM media_file WHERE (media_type = 1 OR media_type = 3 OR media_type = 5 OR media_type = 4) AND file_lock_status = 0 AND file_path LIKE '%' || ? || '%' AND record_start_time > ? ORDER BY record_start_time limit 0,1";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        // A null dir binds NULL, which makes the LIKE pattern NULL and the list empty.
        if (dir == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, dir);
        }
        _statement.bindLong(2, timestamp);
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
            int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "media_type");
            int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "length");
            int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
            int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
            int _cursorIndexOfAngle = CursorUtil.getColumnIndexOrThrow(_cursor, "video_rotation");
            int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "video_duration");
            int _cursorIndexOfFrameCount = CursorUtil.getColumnIndexOrThrow(_cursor, "frame_count");
            int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_path");
            int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "record_start_time");
            int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "record_end_time");
            int _cursorIndexOfCameraName = CursorUtil.getColumnIndexOrThrow(_cursor, "road_info");
            int _cursorIndexOfLockFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "file_lock_status");
            int _cursorIndexOfCameraLensFacing = CursorUtil.getColumnIndexOrThrow(_cursor, "camera_lens_facing");
            int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "format_date");
            int _cursorIndexOfEvents = CursorUtil.getColumnIndexOrThrow(_cursor, "sentry_alert_event");
            List<MediaEntity> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                MediaEntity _item = new MediaEntity();
                String str = null;
                _item.setPath(_cursor.isNull(_cursorIndexOfPath) ? null : _cursor.getString(_cursorIndexOfPath));
                _item.setType(_cursor.getInt(_cursorIndexOfType));
                _item.setFileSize(_cursor.getLong(_cursorIndexOfFileSize));
                _item.setWidth(_cursor.getInt(_cursorIndexOfWidth));
                _item.setHeight(_cursor.getInt(_cursorIndexOfHeight));
                _item.setAngle(_cursor.getInt(_cursorIndexOfAngle));
                _item.setDuration(_cursor.getLong(_cursorIndexOfDuration));
                _item.setFrameCount(_cursor.getInt(_cursorIndexOfFrameCount));
                _item.setTitle(_cursor.isNull(_cursorIndexOfTitle) ? null : _cursor.getString(_cursorIndexOfTitle));
                _item.setStartTime(_cursor.getLong(_cursorIndexOfStartTime));
                _item.setEndTime(_cursor.getLong(_cursorIndexOfEndTime));
                _item.setCameraName(_cursor.isNull(_cursorIndexOfCameraName) ? null : _cursor.getString(_cursorIndexOfCameraName));
                _item.setLockFlag(_cursor.getInt(_cursorIndexOfLockFlag));
                _item.setCameraLensFacing(_cursor.getInt(_cursorIndexOfCameraLensFacing));
                _item.setDate(_cursor.isNull(_cursorIndexOfDate) ? null : _cursor.getString(_cursorIndexOfDate));
                if (!_cursor.isNull(_cursorIndexOfEvents)) {
                    str = _cursor.getString(_cursorIndexOfEvents);
                }
                _item.setEvents(sentryAlertConverter.stringToEvents(str));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<String> listPathsByType(int source) {
        // Maps source to a filter through the first WHEN that matches: 0 keeps status 0 or 1 with
        // types 3, 5 and 6; 1 keeps status 1 with the same types; 2 keeps type 3; 3 keeps type 5;
        // any other value keeps type 6. The last three cases all require status 0 or 1. Returns
        // distinct format_date values, descending.
        String _sql = "\n        SELECT DISTINCT format_date FROM media_file WHERE\n        CASE \n            WHEN ? = 0 THEN (file_lock_status = 1 OR file_lock_status = 0) AND (media_type = 3 OR media_type = 5 OR media_type = 6)\n            WHEN ? = 1 THEN file_lock_status = 1 AND (media_type = 3 OR media_type = 5 OR media_type = 6)\n            WHEN ? = 2 THEN (file_lock_status = 1 OR file_lock_status = 0) AND media_type = 3\n            WHEN ? = 3 THEN (file_lock_status = 1 OR file_lock_status = 0) AND media_type = 5\n        ELSE (file_lock_status = 1 OR file_lock_status = 0) AND media_type = 6\n        END\n        ORDER BY format_date DESC;\n        ";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
        // source is bound four times because each WHEN has its own placeholder; adding or removing
        // a WHEN arm means changing this count and the size passed to acquire together.
        long j = source;
        _statement.bindLong(1, j);
        _statement.bindLong(2, j);
        _statement.bindLong(3, j);
        _statement.bindLong(4, j);
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            List<String> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                String _item = _cursor.isNull(0) ? null : _cursor.getString(0);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public MediaEntity findByRoot(String path) {
        // Returns the earliest-starting media_type 6 row whose path contains path, or null. The
        // parentheses hold the whole filter, and it has no lock condition.
        String _sql = "SELECT * FROM media_file WHERE (media_type = 6 AND file_path LIKE '%' || ? || '%') ORDER BY record_start_time LIMIT 0,1";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // A null path binds NULL, so the pattern is NULL and the method returns null.
        if (path == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, path);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
            int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "media_type");
            int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "length");
            int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
            int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
            int _cursorIndexOfAngle = CursorUtil.getColumnIndexOrThrow(_cursor, "video_rotation");
            int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "video_duration");
            int _cursorIndexOfFrameCount = CursorUtil.getColumnIndexOrThrow(_cursor, "frame_count");
            int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_path");
            int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "record_start_time");
            int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "record_end_time");
            int _cursorIndexOfCameraName = CursorUtil.getColumnIndexOrThrow(_cursor, "road_info");
            int _cursorIndexOfLockFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "file_lock_status");
            int _cursorIndexOfCameraLensFacing = CursorUtil.getColumnIndexOrThrow(_cursor, "camera_lens_facing");
            int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "format_date");
            int _cursorIndexOfEvents = CursorUtil.getColumnIndexOrThrow(_cursor, "sentry_alert_event");
            MediaEntity _result = null;
            if (_cursor.moveToFirst()) {
                _result = new MediaEntity();
                _result.setPath(_cursor.isNull(_cursorIndexOfPath) ? null : _cursor.getString(_cursorIndexOfPath));
                _result.setType(_cursor.getInt(_cursorIndexOfType));
                _result.setFileSize(_cursor.getLong(_cursorIndexOfFileSize));
                _result.setWidth(_cursor.getInt(_cursorIndexOfWidth));
                _result.setHeight(_cursor.getInt(_cursorIndexOfHeight));
                _result.setAngle(_cursor.getInt(_cursorIndexOfAngle));
                _result.setDuration(_cursor.getLong(_cursorIndexOfDuration));
                _result.setFrameCount(_cursor.getInt(_cursorIndexOfFrameCount));
                _result.setTitle(_cursor.isNull(_cursorIndexOfTitle) ? null : _cursor.getString(_cursorIndexOfTitle));
                _result.setStartTime(_cursor.getLong(_cursorIndexOfStartTime));
                _result.setEndTime(_cursor.getLong(_cursorIndexOfEndTime));
                _result.setCameraName(_cursor.isNull(_cursorIndexOfCameraName) ? null : _cursor.getString(_cursorIndexOfCameraName));
                _result.setLockFlag(_cursor.getInt(_cursorIndexOfLockFlag));
                _result.setCameraLensFacing(_cursor.getInt(_cursorIndexOfCameraLensFacing));
                _result.setDate(_cursor.isNull(_cursorIndexOfDate) ? null : _cursor.getString(_cursorIndexOfDate));
                String str = null;
                if (!_cursor.isNull(_cursorIndexOfEvents)) {
                    str = _cursor.getString(_cursorIndexOfEvents);
                }
                _result.setEvents(sentryAlertConverter.stringToEvents(str));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public MediaEntity findLatestByRoot(String path) {
        // Sorts ascending by record_start_time, so the row returned is the earliest-starting one
        // among types 1, 3, 4 and 5 with status 0 whose path contains path.
        String _sql = "SELECT * FROM media_file WHERE (media_type = 1 OR media_type = 3 OR media_type = 5 OR media_type = 4) AND file_lock_status = 0 AND file_path LIKE '%' || ? || '%' ORDER BY record_start_time LIMIT 0,1";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (path == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, path);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
            int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "media_type");
            int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "length");
            int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
            int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
            int _cursorIndexOfAngle = CursorUtil.getColumnIndexOrThrow(_cursor, "video_rotation");
            int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "video_duration");
            int _cursorIndexOfFrameCount = CursorUtil.getColumnIndexOrThrow(_cursor, "frame_count");
            int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_path");
            int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "record_start_time");
            int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "record_end_time");
            int _cursorIndexOfCameraName = CursorUtil.getColumnIndexOrThrow(_cursor, "road_info");
            int _cursorIndexOfLockFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "file_lock_status");
            int _cursorIndexOfCameraLensFacing = CursorUtil.getColumnIndexOrThrow(_cursor, "camera_lens_facing");
            int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "format_date");
            int _cursorIndexOfEvents = CursorUtil.getColumnIndexOrThrow(_cursor, "sentry_alert_event");
            MediaEntity _result = null;
            if (_cursor.moveToFirst()) {
                _result = new MediaEntity();
                _result.setPath(_cursor.isNull(_cursorIndexOfPath) ? null : _cursor.getString(_cursorIndexOfPath));
                _result.setType(_cursor.getInt(_cursorIndexOfType));
                _result.setFileSize(_cursor.getLong(_cursorIndexOfFileSize));
                _result.setWidth(_cursor.getInt(_cursorIndexOfWidth));
                _result.setHeight(_cursor.getInt(_cursorIndexOfHeight));
                _result.setAngle(_cursor.getInt(_cursorIndexOfAngle));
                _result.setDuration(_cursor.getLong(_cursorIndexOfDuration));
                _result.setFrameCount(_cursor.getInt(_cursorIndexOfFrameCount));
                _result.setTitle(_cursor.isNull(_cursorIndexOfTitle) ? null : _cursor.getString(_cursorIndexOfTitle));
                _result.setStartTime(_cursor.getLong(_cursorIndexOfStartTime));
                _result.setEndTime(_cursor.getLong(_cursorIndexOfEndTime));
                _result.setCameraName(_cursor.isNull(_cursorIndexOfCameraName) ? null : _cursor.getString(_cursorIndexOfCameraName));
                _result.setLockFlag(_cursor.getInt(_cursorIndexOfLockFlag));
                _result.setCameraLensFacing(_cursor.getInt(_cursorIndexOfCameraLensFacing));
                _result.setDate(_cursor.isNull(_cursorIndexOfDate) ? null : _cursor.getString(_cursorIndexOfDate));
                String str = null;
                if (!_cursor.isNull(_cursorIndexOfEvents)) {
                    str = _cursor.getString(_cursorIndexOfEvents);
                }
                _result.setEvents(sentryAlertConverter.stringToEvents(str));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public MediaEntity findByTypeAndTime(int type, long timestamp) {
        // Exact match on record_start_time. If several rows of the type share that start, the
        // query has no ORDER BY, so which one comes back is not fixed.
        String _sql = "SELECT * FROM media_file WHERE media_type = ? AND record_start_time = ? LIMIT 0,1";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        _statement.bindLong(1, type);
        _statement.bindLong(2, timestamp);
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
            int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "media_type");
            int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "length");
            int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
            int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
            int _cursorIndexOfAngle = CursorUtil.getColumnIndexOrThrow(_cursor, "video_rotation");
            int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "video_duration");
            int _cursorIndexOfFrameCount = CursorUtil.getColumnIndexOrThrow(_cursor, "frame_count");
            int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_path");
            int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "record_start_time");
            int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "record_end_time");
            int _cursorIndexOfCameraName = CursorUtil.getColumnIndexOrThrow(_cursor, "road_info");
            int _cursorIndexOfLockFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "file_lock_status");
            int _cursorIndexOfCameraLensFacing = CursorUtil.getColumnIndexOrThrow(_cursor, "camera_lens_facing");
            int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "format_date");
            int _cursorIndexOfEvents = CursorUtil.getColumnIndexOrThrow(_cursor, "sentry_alert_event");
            MediaEntity _result = null;
            if (_cursor.moveToFirst()) {
                _result = new MediaEntity();
                _result.setPath(_cursor.isNull(_cursorIndexOfPath) ? null : _cursor.getString(_cursorIndexOfPath));
                _result.setType(_cursor.getInt(_cursorIndexOfType));
                _result.setFileSize(_cursor.getLong(_cursorIndexOfFileSize));
                _result.setWidth(_cursor.getInt(_cursorIndexOfWidth));
                _result.setHeight(_cursor.getInt(_cursorIndexOfHeight));
                _result.setAngle(_cursor.getInt(_cursorIndexOfAngle));
                _result.setDuration(_cursor.getLong(_cursorIndexOfDuration));
                _result.setFrameCount(_cursor.getInt(_cursorIndexOfFrameCount));
                _result.setTitle(_cursor.isNull(_cursorIndexOfTitle) ? null : _cursor.getString(_cursorIndexOfTitle));
                _result.setStartTime(_cursor.getLong(_cursorIndexOfStartTime));
                _result.setEndTime(_cursor.getLong(_cursorIndexOfEndTime));
                _result.setCameraName(_cursor.isNull(_cursorIndexOfCameraName) ? null : _cursor.getString(_cursorIndexOfCameraName));
                _result.setLockFlag(_cursor.getInt(_cursorIndexOfLockFlag));
                _result.setCameraLensFacing(_cursor.getInt(_cursorIndexOfCameraLensFacing));
                _result.setDate(_cursor.isNull(_cursorIndexOfDate) ? null : _cursor.getString(_cursorIndexOfDate));
                String str = null;
                if (!_cursor.isNull(_cursorIndexOfEvents)) {
                    str = _cursor.getString(_cursorIndexOfEvents);
                }
                _result.setEvents(sentryAlertConverter.stringToEvents(str));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public long countByRootAndLock(int lock, String path) {
        // Uses the same lock CASE as countLocked but with no media_type filter, summing length
        // over every row whose path contains path. Example: lock -1 and path "/A" add the sizes of
        // all status 0 and 1 rows under "/A", whatever their type.
        String _sql = "\n        SELECT SUM(LENGTH) FROM media_file WHERE\n        CASE \n            WHEN ? = -1 THEN file_lock_status = 1 OR file_lock_status = 0\n            ELSE file_lock_status = ? \n        END\n        AND file_path LIKE '%' || ? || '%'\n    ";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        // lock fills both CASE placeholders; the path takes position 3, after the END.
        long j = lock;
        _statement.bindLong(1, j);
        _statement.bindLong(2, j);
        if (path == null) {
            _statement.bindNull(3);
        } else {
            _statement.bindString(3, path);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            long _result = 0;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getLong(0);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int countByPath(String path) {
        // Counts rows whose thumbnail_path, the entity's title, equals path exactly. A null path
        // binds NULL; = NULL is never true, so the count is 0. COUNT always returns one non-null
        // row, read here with getInt.
        String _sql = "SELECT COUNT(thumbnail_path) FROM media_file WHERE thumbnail_path = ?";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (path == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, path);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            int _result = 0;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<MediaEntity> pageByType(int type, int lock, long lastStamp, int limit) {
        // Keyset paging: returns up to limit rows of the type with file_lock_status at least lock
        // and a start strictly before lastStamp, newest first. Type 3 widens the match to types 3,
        // 5 and 6. To continue, pass the smallest record_start_time of the previous page; rows
        // sharing exactly that start are then skipped. In SQLite a negative limit removes the
        // bound.
        String _sql = "\n        SELECT * FROM media_file \n        WHERE \n            CASE \n                WHEN ? = 3 \n                    THEN media_type = 3 OR media_type = 6 OR media_type = 5\n                ELSE \n                    media_type = ?\n            END\n            AND file_lock_status >= ? \n            AND record_start_time<? \n        ORDER BY record_start_time DESC \n        LIMIT ?\n    ";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
        // type is bound at positions 1 and 2, for the CASE test and the ELSE comparison; lock,
        // lastStamp and limit follow in the order of their placeholders.
        long j = type;
        _statement.bindLong(1, j);
        _statement.bindLong(2, j);
        _statement.bindLong(3, lock);
        _statement.bindLong(4, lastStamp);
        _statement.bindLong(5, limit);
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
            int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "media_type");
            int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "length");
            int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
            int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
            int _cursorIndexOfAngle = CursorUtil.getColumnIndexOrThrow(_cursor, "video_rotation");
            int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "video_duration");
            int _cursorIndexOfFrameCount = CursorUtil.getColumnIndexOrThrow(_cursor, "frame_count");
            int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_path");
            int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "record_start_time");
            int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "record_end_time");
            int _cursorIndexOfCameraName = CursorUtil.getColumnIndexOrThrow(_cursor, "road_info");
            int _cursorIndexOfLockFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "file_lock_status");
            int _cursorIndexOfCameraLensFacing = CursorUtil.getColumnIndexOrThrow(_cursor, "camera_lens_facing");
            int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "format_date");
            int _cursorIndexOfEvents = CursorUtil.getColumnIndexOrThrow(_cursor, "sentry_alert_event");
            List<MediaEntity> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                MediaEntity _item = new MediaEntity();
                String str = null;
                _item.setPath(_cursor.isNull(_cursorIndexOfPath) ? null : _cursor.getString(_cursorIndexOfPath));
                _item.setType(_cursor.getInt(_cursorIndexOfType));
                _item.setFileSize(_cursor.getLong(_cursorIndexOfFileSize));
                _item.setWidth(_cursor.getInt(_cursorIndexOfWidth));
                _item.setHeight(_cursor.getInt(_cursorIndexOfHeight));
                _item.setAngle(_cursor.getInt(_cursorIndexOfAngle));
                _item.setDuration(_cursor.getLong(_cursorIndexOfDuration));
                _item.setFrameCount(_cursor.getInt(_cursorIndexOfFrameCount));
                _item.setTitle(_cursor.isNull(_cursorIndexOfTitle) ? null : _cursor.getString(_cursorIndexOfTitle));
                _item.setStartTime(_cursor.getLong(_cursorIndexOfStartTime));
                _item.setEndTime(_cursor.getLong(_cursorIndexOfEndTime));
                _item.setCameraName(_cursor.isNull(_cursorIndexOfCameraName) ? null : _cursor.getString(_cursorIndexOfCameraName));
                _item.setLockFlag(_cursor.getInt(_cursorIndexOfLockFlag));
                _item.setCameraLensFacing(_cursor.getInt(_cursorIndexOfCameraLensFacing));
                _item.setDate(_cursor.isNull(_cursorIndexOfDate) ? null : _cursor.getString(_cursorIndexOfDate));
                if (!_cursor.isNull(_cursorIndexOfEvents)) {
                    str = _cursor.getString(_cursorIndexOfEvents);
                }
                _item.setEvents(sentryAlertConverter.stringToEvents(str));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public long getEarliestTimestamp() {
        // Returns the largest value of the length column across the whole table, with no type or
        // lock filter; the result is a size, not a record time. An empty table gives a NULL
        // aggregate, read directly with getLong.
        String _sql = "SELECT MAX(LENGTH) FROM media_file";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            long _result = 0;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getLong(0);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Deletes entries of the given type without a valid width or height; returns the number of deleted rows.
    @Override
    public int countByType(int type) {
        // Acquires the compiled delete, binds the type, and runs executeUpdateDelete inside a
        // transaction. release in finally hands the statement back even if the delete throws, so
        // later callers do not compile a fresh copy.
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.deleteInvalidStatement.acquire();
        // The binding stays on the shared statement until release, so it must be set after acquire
        // and before the statement executes.
        _stmt.bindLong(1, type);
        this.database.beginTransaction();
        try {
            int _result = _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
            this.deleteInvalidStatement.release(_stmt);
        }
    }

    // Deletes entries whose file path contains the given text; returns the number of deleted rows.
    @Override
    public int countByRoot(String path) {
        // Shares deleteByPathStatement with deleteByPath and runs the same steps in the same
        // order: acquire, bind, begin, delete, commit, end, release.
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.deleteByPathStatement.acquire();
        if (path == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, path);
        }
        this.database.beginTransaction();
        try {
            // Because the match is a substring, one call can remove many rows, for example every
            // row whose path contains a directory name. The returned count reports how many.
            int _result = _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
            this.deleteByPathStatement.release(_stmt);
        }
    }

    @Override
    public MediaEntity findClosestByType(long timestamp, int type) {
        // Like findByTimestampAndType but skips rows whose width or height is exactly 0, returning
        // the newest row of the type that starts strictly before timestamp. Negative dimensions
        // still pass, since the test is != 0.
        String _sql = "SELECT * FROM media_file WHERE media_type = ? AND width != 0 AND height != 0 AND record_start_time < ? ORDER BY record_start_time DESC LIMIT 1";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        _statement.bindLong(1, type);
        _statement.bindLong(2, timestamp);
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
            int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "media_type");
            int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "length");
            int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
            int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
            int _cursorIndexOfAngle = CursorUtil.getColumnIndexOrThrow(_cursor, "video_rotation");
            int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "video_duration");
            int _cursorIndexOfFrameCount = CursorUtil.getColumnIndexOrThrow(_cursor, "frame_count");
            int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_path");
            int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "record_start_time");
            int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "record_end_time");
            int _cursorIndexOfCameraName = CursorUtil.getColumnIndexOrThrow(_cursor, "road_info");
            int _cursorIndexOfLockFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "file_lock_status");
            int _cursorIndexOfCameraLensFacing = CursorUtil.getColumnIndexOrThrow(_cursor, "camera_lens_facing");
            int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "format_date");
            int _cursorIndexOfEvents = CursorUtil.getColumnIndexOrThrow(_cursor, "sentry_alert_event");
            MediaEntity _result = null;
            if (_cursor.moveToFirst()) {
                _result = new MediaEntity();
                _result.setPath(_cursor.isNull(_cursorIndexOfPath) ? null : _cursor.getString(_cursorIndexOfPath));
                _result.setType(_cursor.getInt(_cursorIndexOfType));
                _result.setFileSize(_cursor.getLong(_cursorIndexOfFileSize));
                _result.setWidth(_cursor.getInt(_cursorIndexOfWidth));
                _result.setHeight(_cursor.getInt(_cursorIndexOfHeight));
                _result.setAngle(_cursor.getInt(_cursorIndexOfAngle));
                _result.setDuration(_cursor.getLong(_cursorIndexOfDuration));
                _result.setFrameCount(_cursor.getInt(_cursorIndexOfFrameCount));
                _result.setTitle(_cursor.isNull(_cursorIndexOfTitle) ? null : _cursor.getString(_cursorIndexOfTitle));
                _result.setStartTime(_cursor.getLong(_cursorIndexOfStartTime));
                _result.setEndTime(_cursor.getLong(_cursorIndexOfEndTime));
                _result.setCameraName(_cursor.isNull(_cursorIndexOfCameraName) ? null : _cursor.getString(_cursorIndexOfCameraName));
                _result.setLockFlag(_cursor.getInt(_cursorIndexOfLockFlag));
                _result.setCameraLensFacing(_cursor.getInt(_cursorIndexOfCameraLensFacing));
                _result.setDate(_cursor.isNull(_cursorIndexOfDate) ? null : _cursor.getString(_cursorIndexOfDate));
                String str = null;
                if (!_cursor.isNull(_cursorIndexOfEvents)) {
                    str = _cursor.getString(_cursorIndexOfEvents);
                }
                _result.setEvents(sentryAlertConverter.stringToEvents(str));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<MediaEntity> listBetween(long startTime, long endTime) {
        // Returns media_type 1 rows whose start or end lies within startTime to endTime, both ends
        // included, in no fixed order. A row that begins before the range and ends after it has
        // neither endpoint inside and is left out. Example: range 100 to 200 returns rows 150–300
        // and 50–120 but not 50–250.
        String _sql = "SELECT * FROM media_file WHERE media_type = 1 AND ((record_start_time BETWEEN ? AND ?) OR (record_end_time BETWEEN ? AND ?))";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
        // Each bound is bound twice, once for each BETWEEN. If startTime is greater than endTime,
        // both BETWEEN tests fail and the list is empty.
        _statement.bindLong(1, startTime);
        _statement.bindLong(2, endTime);
        _statement.bindLong(3, startTime);
        _statement.bindLong(4, endTime);
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
            int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "media_type");
            int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "length");
            int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
            int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
            int _cursorIndexOfAngle = CursorUtil.getColumnIndexOrThrow(_cursor, "video_rotation");
            int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "video_duration");
            int _cursorIndexOfFrameCount = CursorUtil.getColumnIndexOrThrow(_cursor, "frame_count");
            int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_path");
            int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "record_start_time");
            int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "record_end_time");
            int _cursorIndexOfCameraName = CursorUtil.getColumnIndexOrThrow(_cursor, "road_info");
            int _cursorIndexOfLockFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "file_lock_status");
            int _cursorIndexOfCameraLensFacing = CursorUtil.getColumnIndexOrThrow(_cursor, "camera_lens_facing");
            int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "format_date");
            int _cursorIndexOfEvents = CursorUtil.getColumnIndexOrThrow(_cursor, "sentry_alert_event");
            List<MediaEntity> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                MediaEntity _item = new MediaEntity();
                String str = null;
                _item.setPath(_cursor.isNull(_cursorIndexOfPath) ? null : _cursor.getString(_cursorIndexOfPath));
                _item.setType(_cursor.getInt(_cursorIndexOfType));
                _item.setFileSize(_cursor.getLong(_cursorIndexOfFileSize));
                _item.setWidth(_cursor.getInt(_cursorIndexOfWidth));
                _item.setHeight(_cursor.getInt(_cursorIndexOfHeight));
                _item.setAngle(_cursor.getInt(_cursorIndexOfAngle));
                _item.setDuration(_cursor.getLong(_cursorIndexOfDuration));
                _item.setFrameCount(_cursor.getInt(_cursorIndexOfFrameCount));
                _item.setTitle(_cursor.isNull(_cursorIndexOfTitle) ? null : _cursor.getString(_cursorIndexOfTitle));
                _item.setStartTime(_cursor.getLong(_cursorIndexOfStartTime));
                _item.setEndTime(_cursor.getLong(_cursorIndexOfEndTime));
                _item.setCameraName(_cursor.isNull(_cursorIndexOfCameraName) ? null : _cursor.getString(_cursorIndexOfCameraName));
                _item.setLockFlag(_cursor.getInt(_cursorIndexOfLockFlag));
                _item.setCameraLensFacing(_cursor.getInt(_cursorIndexOfCameraLensFacing));
                _item.setDate(_cursor.isNull(_cursorIndexOfDate) ? null : _cursor.getString(_cursorIndexOfDate));
                if (!_cursor.isNull(_cursorIndexOfEvents)) {
                    str = _cursor.getString(_cursorIndexOfEvents);
                }
                _item.setEvents(sentryAlertConverter.stringToEvents(str));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public MediaEntity findNextByType(long timestamp, int type) {
        // Takes rows of the type with nonzero width and height that start strictly after timestamp
        // and orders them newest first, so the row returned has the largest start, not the start
        // closest to timestamp. Example: starts 10, 20 and 30 with timestamp 15 return the row at
        // 30.
        String _sql = "SELECT * FROM media_file WHERE media_type = ? AND width != 0 AND height != 0 AND record_start_time > ? ORDER BY record_start_time DESC LIMIT 1";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        _statement.bindLong(1, type);
        _statement.bindLong(2, timestamp);
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
            int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "media_type");
            int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "length");
            int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
            int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
            int _cursorIndexOfAngle = CursorUtil.getColumnIndexOrThrow(_cursor, "video_rotation");
            int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "video_duration");
            int _cursorIndexOfFrameCount = CursorUtil.getColumnIndexOrThrow(_cursor, "frame_count");
            int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_path");
            int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "record_start_time");
            int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "record_end_time");
            int _cursorIndexOfCameraName = CursorUtil.getColumnIndexOrThrow(_cursor, "road_info");
            int _cursorIndexOfLockFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "file_lock_status");
            int _cursorIndexOfCameraLensFacing = CursorUtil.getColumnIndexOrThrow(_cursor, "camera_lens_facing");
            int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "format_date");
            int _cursorIndexOfEvents = CursorUtil.getColumnIndexOrThrow(_cursor, "sentry_alert_event");
            MediaEntity _result = null;
            if (_cursor.moveToFirst()) {
                _result = new MediaEntity();
                _result.setPath(_cursor.isNull(_cursorIndexOfPath) ? null : _cursor.getString(_cursorIndexOfPath));
                _result.setType(_cursor.getInt(_cursorIndexOfType));
                _result.setFileSize(_cursor.getLong(_cursorIndexOfFileSize));
                _result.setWidth(_cursor.getInt(_cursorIndexOfWidth));
                _result.setHeight(_cursor.getInt(_cursorIndexOfHeight));
                _result.setAngle(_cursor.getInt(_cursorIndexOfAngle));
                _result.setDuration(_cursor.getLong(_cursorIndexOfDuration));
                _result.setFrameCount(_cursor.getInt(_cursorIndexOfFrameCount));
                _result.setTitle(_cursor.isNull(_cursorIndexOfTitle) ? null : _cursor.getString(_cursorIndexOfTitle));
                _result.setStartTime(_cursor.getLong(_cursorIndexOfStartTime));
                _result.setEndTime(_cursor.getLong(_cursorIndexOfEndTime));
                _result.setCameraName(_cursor.isNull(_cursorIndexOfCameraName) ? null : _cursor.getString(_cursorIndexOfCameraName));
                _result.setLockFlag(_cursor.getInt(_cursorIndexOfLockFlag));
                _result.setCameraLensFacing(_cursor.getInt(_cursorIndexOfCameraLensFacing));
                _result.setDate(_cursor.isNull(_cursorIndexOfDate) ? null : _cursor.getString(_cursorIndexOfDate));
                String str = null;
                if (!_cursor.isNull(_cursorIndexOfEvents)) {
                    str = _cursor.getString(_cursorIndexOfEvents);
                }
                _result.setEvents(sentryAlertConverter.stringToEvents(str));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public Single<List<MediaEntity>> pageRx(final int type, final String date, final int lock, final long lastStamp, final int limit) {
        // Pages rows of one type and format_date with status at least lock and a start before
        // lastStamp, newest first, up to limit. A null date binds NULL and matches nothing.
        final String str = "SELECT * FROM media_file WHERE media_type = ? AND format_date = ? AND file_lock_status >= ? AND record_start_time<? ORDER BY record_start_time DESC LIMIT ?";
        // The query is acquired and bound now, but it runs only when the Single is subscribed, and
        // again on every later subscription, each time with these same argument values.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(str, 5);
        _statement.bindLong(1, type);
        if (date == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, date);
        }
        _statement.bindLong(3, lock);
        _statement.bindLong(4, lastStamp);
        _statement.bindLong(5, limit);
        // createSingle wraps the callable. No assertNotSuspendingTransaction runs here, because
        // the query executes at subscription time on whatever thread subscribes.
        return RxRoom.createSingle(new Callable<List<MediaEntity>>() {
            @Override
            public List<MediaEntity> call() throws Exception {
                Cursor _cursor = DBUtil.query(MediaFileDaoImpl.this.database, _statement, false, null);
                try {
                    int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
                    int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "media_type");
                    int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "length");
                    int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
                    int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
                    int _cursorIndexOfAngle = CursorUtil.getColumnIndexOrThrow(_cursor, "video_rotation");
                    int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "video_duration");
                    int _cursorIndexOfFrameCount = CursorUtil.getColumnIndexOrThrow(_cursor, "frame_count");
                    int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_path");
                    int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "record_start_time");
                    int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "record_end_time");
                    int _cursorIndexOfCameraName = CursorUtil.getColumnIndexOrThrow(_cursor, "road_info");
                    int _cursorIndexOfLockFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "file_lock_status");
                    int _cursorIndexOfCameraLensFacing = CursorUtil.getColumnIndexOrThrow(_cursor, "camera_lens_facing");
                    int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "format_date");
                    int _cursorIndexOfEvents = CursorUtil.getColumnIndexOrThrow(_cursor, "sentry_alert_event");
                    // A raw ArrayList, but only MediaEntity objects are added, so returning it as
                    // List<MediaEntity> is consistent.
                    ArrayList arrayList = new ArrayList(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        MediaEntity mediaEntity = new MediaEntity();
                        mediaEntity.setPath(_cursor.isNull(_cursorIndexOfPath) ? null : _cursor.getString(_cursorIndexOfPath));
                        mediaEntity.setType(_cursor.getInt(_cursorIndexOfType));
                        mediaEntity.setFileSize(_cursor.getLong(_cursorIndexOfFileSize));
                        mediaEntity.setWidth(_cursor.getInt(_cursorIndexOfWidth));
                        mediaEntity.setHeight(_cursor.getInt(_cursorIndexOfHeight));
                        mediaEntity.setAngle(_cursor.getInt(_cursorIndexOfAngle));
                        mediaEntity.setDuration(_cursor.getLong(_cursorIndexOfDuration));
                        mediaEntity.setFrameCount(_cursor.getInt(_cursorIndexOfFrameCount));
                        mediaEntity.setTitle(_cursor.isNull(_cursorIndexOfTitle) ? null : _cursor.getString(_cursorIndexOfTitle));
                        mediaEntity.setStartTime(_cursor.getLong(_cursorIndexOfStartTime));
                        mediaEntity.setEndTime(_cursor.getLong(_cursorIndexOfEndTime));
                        mediaEntity.setCameraName(_cursor.isNull(_cursorIndexOfCameraName) ? null : _cursor.getString(_cursorIndexOfCameraName));
                        mediaEntity.setLockFlag(_cursor.getInt(_cursorIndexOfLockFlag));
                        mediaEntity.setCameraLensFacing(_cursor.getInt(_cursorIndexOfCameraLensFacing));
                        mediaEntity.setDate(_cursor.isNull(_cursorIndexOfDate) ? null : _cursor.getString(_cursorIndexOfDate));
                        // Reads a NULL event column as null and passes it to the converter in one
                        // expression; this is the same mapping the synchronous methods perform in
                        // two steps.
                        mediaEntity.setEvents(MediaFileDaoImpl.this.sentryAlertConverter.stringToEvents(_cursor.isNull(_cursorIndexOfEvents) ? null : _cursor.getString(_cursorIndexOfEvents)));
                        arrayList.add(mediaEntity);
                    }
                    return arrayList;
                } finally {
                    // Only the cursor is closed here. The query stays bound so that a later
                    // subscription can run it again.
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                // Release waits until the callable is finalized because any number of
                // subscriptions may reuse the same bound query; once released, the pooled query
                // may be rebound for another caller.
                _statement.release();
            }
        });
    }

    @Override
    public LiveData<Long> observeCountByType(int type, int lock) {
        // Same SQL and bindings as countByTypeAndLock, but wrapped in LiveData. Room's
        // invalidation tracker runs the callable again whenever media_file changes while the
        // LiveData is active.
        final String _sql = "\n        SELECT COUNT(file_path) FROM media_file WHERE media_type = ? AND\n        CASE WHEN ? = -1 THEN file_lock_status = 1 OR file_lock_status = 0\n        ELSE file_lock_status = ?\n        END\n    ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        long j = type;
        _statement.bindLong(1, j);
        long j2 = lock;
        _statement.bindLong(2, j2);
        _statement.bindLong(3, j2);
        // The table list names what triggers a refresh: only writes to media_file do. false means
        // the callable is not wrapped in a transaction.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"media_file"}, false, new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                Cursor _cursor = DBUtil.query(MediaFileDaoImpl.this.database, _statement, false, null);
                try {
                    Long _result = null;
                    // COUNT always yields a non-null value, so _result stays null only if the
                    // cursor has no row at all.
                    if (_cursor.moveToFirst() && !_cursor.isNull(0)) {
                        _result = Long.valueOf(_cursor.getLong(0));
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
    public MediaEntity findByTimestamp(long timestamp) {
        // Same as findByTimestampAndType with the type fixed at 1: the newest media_type 1 row
        // that starts strictly before timestamp, or null.
        String _sql = "SELECT * FROM media_file WHERE media_type = 1 AND record_start_time < ? ORDER BY record_start_time DESC LIMIT 1";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindLong(1, timestamp);
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
            int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "media_type");
            int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "length");
            int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
            int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
            int _cursorIndexOfAngle = CursorUtil.getColumnIndexOrThrow(_cursor, "video_rotation");
            int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "video_duration");
            int _cursorIndexOfFrameCount = CursorUtil.getColumnIndexOrThrow(_cursor, "frame_count");
            int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_path");
            int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "record_start_time");
            int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "record_end_time");
            int _cursorIndexOfCameraName = CursorUtil.getColumnIndexOrThrow(_cursor, "road_info");
            int _cursorIndexOfLockFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "file_lock_status");
            int _cursorIndexOfCameraLensFacing = CursorUtil.getColumnIndexOrThrow(_cursor, "camera_lens_facing");
            int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "format_date");
            int _cursorIndexOfEvents = CursorUtil.getColumnIndexOrThrow(_cursor, "sentry_alert_event");
            MediaEntity _result = null;
            if (_cursor.moveToFirst()) {
                _result = new MediaEntity();
                _result.setPath(_cursor.isNull(_cursorIndexOfPath) ? null : _cursor.getString(_cursorIndexOfPath));
                _result.setType(_cursor.getInt(_cursorIndexOfType));
                _result.setFileSize(_cursor.getLong(_cursorIndexOfFileSize));
                _result.setWidth(_cursor.getInt(_cursorIndexOfWidth));
                _result.setHeight(_cursor.getInt(_cursorIndexOfHeight));
                _result.setAngle(_cursor.getInt(_cursorIndexOfAngle));
                _result.setDuration(_cursor.getLong(_cursorIndexOfDuration));
                _result.setFrameCount(_cursor.getInt(_cursorIndexOfFrameCount));
                _result.setTitle(_cursor.isNull(_cursorIndexOfTitle) ? null : _cursor.getString(_cursorIndexOfTitle));
                _result.setStartTime(_cursor.getLong(_cursorIndexOfStartTime));
                _result.setEndTime(_cursor.getLong(_cursorIndexOfEndTime));
                _result.setCameraName(_cursor.isNull(_cursorIndexOfCameraName) ? null : _cursor.getString(_cursorIndexOfCameraName));
                _result.setLockFlag(_cursor.getInt(_cursorIndexOfLockFlag));
                _result.setCameraLensFacing(_cursor.getInt(_cursorIndexOfCameraLensFacing));
                _result.setDate(_cursor.isNull(_cursorIndexOfDate) ? null : _cursor.getString(_cursorIndexOfDate));
                String str = null;
                if (!_cursor.isNull(_cursorIndexOfEvents)) {
                    str = _cursor.getString(_cursorIndexOfEvents);
                }
                _result.setEvents(sentryAlertConverter.stringToEvents(str));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<MediaEntity> pageFiltered(int source, String date, long lastStamp, int limit, String event) {
        // Combines the source CASE of listPathsByType with an exact format_date match, keyset
        // paging on record_start_time and an optional event filter. A null event makes "? IS NULL"
        // true and turns that filter off; otherwise the stored event text must contain event as a
        // substring. Returns up to limit rows, newest first.
        String _sql = "\n        SELECT * FROM media_file WHERE\n        CASE \n            WHEN ? = 0 THEN (file_lock_status = 1 OR file_lock_status = 0) AND (media_type = 3 OR media_type = 5 OR media_type = 6)\n            WHEN ? = 1 THEN file_lock_status = 1 AND (media_type = 3 OR media_type = 5 OR media_type = 6)\n            WHEN ? = 2 THEN (file_lock_status = 1 OR file_lock_status = 0) AND media_type = 3\n            WHEN ? = 3 THEN (file_lock_status = 1 OR file_lock_status = 0) AND media_type = 5\n        ELSE (file_lock_status = 1 OR file_lock_status = 0) AND media_type = 6\n        END\n        AND format_date = ?\n        AND record_start_time< ? \n        AND ( ? IS NULL OR sentry_alert_event LIKE '%' || ? || '%')\n        ORDER BY record_start_time DESC \n        LIMIT ?\n        ";
        // Nine arguments: source four times, one per WHEN, then date, lastStamp, event twice for
        // the IS NULL test and the LIKE, and limit last. The binds below must follow the order of
        // ? in the SQL.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 9);
        long j = source;
        _statement.bindLong(1, j);
        _statement.bindLong(2, j);
        _statement.bindLong(3, j);
        _statement.bindLong(4, j);
        // A null date binds NULL; format_date = NULL is never true, so the page comes back empty.
        if (date == null) {
            _statement.bindNull(5);
        } else {
            _statement.bindString(5, date);
        }
        _statement.bindLong(6, lastStamp);
        // event is bound at both 7 and 8 with the same null handling, so the IS NULL test and the
        // LIKE always see the same value.
        if (event == null) {
            _statement.bindNull(7);
        } else {
            _statement.bindString(7, event);
        }
        if (event == null) {
            _statement.bindNull(8);
        } else {
            _statement.bindString(8, event);
        }
        _statement.bindLong(9, limit);
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
            int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "media_type");
            int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "length");
            int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
            int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
            int _cursorIndexOfAngle = CursorUtil.getColumnIndexOrThrow(_cursor, "video_rotation");
            int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "video_duration");
            int _cursorIndexOfFrameCount = CursorUtil.getColumnIndexOrThrow(_cursor, "frame_count");
            int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_path");
            int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "record_start_time");
            int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "record_end_time");
            int _cursorIndexOfCameraName = CursorUtil.getColumnIndexOrThrow(_cursor, "road_info");
            int _cursorIndexOfLockFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "file_lock_status");
            int _cursorIndexOfCameraLensFacing = CursorUtil.getColumnIndexOrThrow(_cursor, "camera_lens_facing");
            int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "format_date");
            int _cursorIndexOfEvents = CursorUtil.getColumnIndexOrThrow(_cursor, "sentry_alert_event");
            List<MediaEntity> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                MediaEntity _item = new MediaEntity();
                String str = null;
                _item.setPath(_cursor.isNull(_cursorIndexOfPath) ? null : _cursor.getString(_cursorIndexOfPath));
                _item.setType(_cursor.getInt(_cursorIndexOfType));
                _item.setFileSize(_cursor.getLong(_cursorIndexOfFileSize));
                _item.setWidth(_cursor.getInt(_cursorIndexOfWidth));
                _item.setHeight(_cursor.getInt(_cursorIndexOfHeight));
                _item.setAngle(_cursor.getInt(_cursorIndexOfAngle));
                _item.setDuration(_cursor.getLong(_cursorIndexOfDuration));
                _item.setFrameCount(_cursor.getInt(_cursorIndexOfFrameCount));
                _item.setTitle(_cursor.isNull(_cursorIndexOfTitle) ? null : _cursor.getString(_cursorIndexOfTitle));
                _item.setStartTime(_cursor.getLong(_cursorIndexOfStartTime));
                _item.setEndTime(_cursor.getLong(_cursorIndexOfEndTime));
                _item.setCameraName(_cursor.isNull(_cursorIndexOfCameraName) ? null : _cursor.getString(_cursorIndexOfCameraName));
                _item.setLockFlag(_cursor.getInt(_cursorIndexOfLockFlag));
                _item.setCameraLensFacing(_cursor.getInt(_cursorIndexOfCameraLensFacing));
                _item.setDate(_cursor.isNull(_cursorIndexOfDate) ? null : _cursor.getString(_cursorIndexOfDate));
                if (!_cursor.isNull(_cursorIndexOfEvents)) {
                    str = _cursor.getString(_cursorIndexOfEvents);
                }
                _item.setEvents(sentryAlertConverter.stringToEvents(str));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public MediaEntity findInDir(String dir, long timestamp) {
        String _sql = "SELECT * FROM media_file WHERE (media_type = 1 OR media_type = 3 OR media_type = 5 OR media_type = 4) AND file_lock_status = 0 AND file_path LIKE '%' || ? || '%' AND record_start_time > ? ORDER BY record_start_time limit 0,1";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        if (dir == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, dir);
        }
        _statement.bindLong(2, timestamp);
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
            int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "media_type");
            int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "length");
            int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
            int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
            int _cursorIndexOfAngle = CursorUtil.getColumnIndexOrThrow(_cursor, "video_rotation");
            int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "video_duration");
            int _cursorIndexOfFrameCount = CursorUtil.getColumnIndexOrThrow(_cursor, "frame_count");
            int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_path");
            int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "record_start_time");
            int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "record_end_time");
            int _cursorIndexOfCameraName = CursorUtil.getColumnIndexOrThrow(_cursor, "road_info");
            int _cursorIndexOfLockFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "file_lock_status");
            int _cursorIndexOfCameraLensFacing = CursorUtil.getColumnIndexOrThrow(_cursor, "camera_lens_facing");
            int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "format_date");
            int _cursorIndexOfEvents = CursorUtil.getColumnIndexOrThrow(_cursor, "sentry_alert_event");
            MediaEntity _result = null;
            if (_cursor.moveToFirst()) {
                _result = new MediaEntity();
                _result.setPath(_cursor.isNull(_cursorIndexOfPath) ? null : _cursor.getString(_cursorIndexOfPath));
                _result.setType(_cursor.getInt(_cursorIndexOfType));
                _result.setFileSize(_cursor.getLong(_cursorIndexOfFileSize));
                _result.setWidth(_cursor.getInt(_cursorIndexOfWidth));
                _result.setHeight(_cursor.getInt(_cursorIndexOfHeight));
                _result.setAngle(_cursor.getInt(_cursorIndexOfAngle));
                _result.setDuration(_cursor.getLong(_cursorIndexOfDuration));
                _result.setFrameCount(_cursor.getInt(_cursorIndexOfFrameCount));
                _result.setTitle(_cursor.isNull(_cursorIndexOfTitle) ? null : _cursor.getString(_cursorIndexOfTitle));
                _result.setStartTime(_cursor.getLong(_cursorIndexOfStartTime));
                _result.setEndTime(_cursor.getLong(_cursorIndexOfEndTime));
                _result.setCameraName(_cursor.isNull(_cursorIndexOfCameraName) ? null : _cursor.getString(_cursorIndexOfCameraName));
                _result.setLockFlag(_cursor.getInt(_cursorIndexOfLockFlag));
                _result.setCameraLensFacing(_cursor.getInt(_cursorIndexOfCameraLensFacing));
                _result.setDate(_cursor.isNull(_cursorIndexOfDate) ? null : _cursor.getString(_cursorIndexOfDate));
                String str = null;
                if (!_cursor.isNull(_cursorIndexOfEvents)) {
                    str = _cursor.getString(_cursorIndexOfEvents);
                }
                _result.setEvents(sentryAlertConverter.stringToEvents(str));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public MediaEntity findByPath(String path) {
        // Exact equality on file_path, the column both write adapters key on. A null path binds
        // NULL, matches nothing, and returns null.
        String _sql = "SELECT * FROM media_file WHERE file_path = ?";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (path == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, path);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
            int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "media_type");
            int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "length");
            int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
            int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
            int _cursorIndexOfAngle = CursorUtil.getColumnIndexOrThrow(_cursor, "video_rotation");
            int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "video_duration");
            int _cursorIndexOfFrameCount = CursorUtil.getColumnIndexOrThrow(_cursor, "frame_count");
            int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_path");
            int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "record_start_time");
            int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "record_end_time");
            int _cursorIndexOfCameraName = CursorUtil.getColumnIndexOrThrow(_cursor, "road_info");
            int _cursorIndexOfLockFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "file_lock_status");
            int _cursorIndexOfCameraLensFacing = CursorUtil.getColumnIndexOrThrow(_cursor, "camera_lens_facing");
            int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "format_date");
            int _cursorIndexOfEvents = CursorUtil.getColumnIndexOrThrow(_cursor, "sentry_alert_event");
            MediaEntity _result = null;
            if (_cursor.moveToFirst()) {
                _result = new MediaEntity();
                _result.setPath(_cursor.isNull(_cursorIndexOfPath) ? null : _cursor.getString(_cursorIndexOfPath));
                _result.setType(_cursor.getInt(_cursorIndexOfType));
                _result.setFileSize(_cursor.getLong(_cursorIndexOfFileSize));
                _result.setWidth(_cursor.getInt(_cursorIndexOfWidth));
                _result.setHeight(_cursor.getInt(_cursorIndexOfHeight));
                _result.setAngle(_cursor.getInt(_cursorIndexOfAngle));
                _result.setDuration(_cursor.getLong(_cursorIndexOfDuration));
                _result.setFrameCount(_cursor.getInt(_cursorIndexOfFrameCount));
                _result.setTitle(_cursor.isNull(_cursorIndexOfTitle) ? null : _cursor.getString(_cursorIndexOfTitle));
                _result.setStartTime(_cursor.getLong(_cursorIndexOfStartTime));
                _result.setEndTime(_cursor.getLong(_cursorIndexOfEndTime));
                _result.setCameraName(_cursor.isNull(_cursorIndexOfCameraName) ? null : _cursor.getString(_cursorIndexOfCameraName));
                _result.setLockFlag(_cursor.getInt(_cursorIndexOfLockFlag));
                _result.setCameraLensFacing(_cursor.getInt(_cursorIndexOfCameraLensFacing));
                _result.setDate(_cursor.isNull(_cursorIndexOfDate) ? null : _cursor.getString(_cursorIndexOfDate));
                String str = null;
                if (!_cursor.isNull(_cursorIndexOfEvents)) {
                    str = _cursor.getString(_cursorIndexOfEvents);
                }
                _result.setEvents(sentryAlertConverter.stringToEvents(str));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public MediaEntity findLatest(long timestamp) {
        // Returns a media_type 1 row whose span from record_start_time to record_end_time holds
        // timestamp, both ends included. Unlike findOne, it uses the stored end time rather than
        // start plus duration. With overlapping rows and no ORDER BY, which row comes back is
        // unspecified.
        String _sql = "SELECT * FROM media_file WHERE record_start_time <= ? AND record_end_time >= ? AND media_type = 1 limit 0,1";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        // timestamp is bound twice: once against the start column and once against the end column.
        _statement.bindLong(1, timestamp);
        _statement.bindLong(2, timestamp);
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
            int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "media_type");
            int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "length");
            int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
            int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
            int _cursorIndexOfAngle = CursorUtil.getColumnIndexOrThrow(_cursor, "video_rotation");
            int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "video_duration");
            int _cursorIndexOfFrameCount = CursorUtil.getColumnIndexOrThrow(_cursor, "frame_count");
            int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_path");
            int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "record_start_time");
            int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "record_end_time");
            int _cursorIndexOfCameraName = CursorUtil.getColumnIndexOrThrow(_cursor, "road_info");
            int _cursorIndexOfLockFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "file_lock_status");
            int _cursorIndexOfCameraLensFacing = CursorUtil.getColumnIndexOrThrow(_cursor, "camera_lens_facing");
            int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "format_date");
            int _cursorIndexOfEvents = CursorUtil.getColumnIndexOrThrow(_cursor, "sentry_alert_event");
            MediaEntity _result = null;
            if (_cursor.moveToFirst()) {
                _result = new MediaEntity();
                _result.setPath(_cursor.isNull(_cursorIndexOfPath) ? null : _cursor.getString(_cursorIndexOfPath));
                _result.setType(_cursor.getInt(_cursorIndexOfType));
                _result.setFileSize(_cursor.getLong(_cursorIndexOfFileSize));
                _result.setWidth(_cursor.getInt(_cursorIndexOfWidth));
                _result.setHeight(_cursor.getInt(_cursorIndexOfHeight));
                _result.setAngle(_cursor.getInt(_cursorIndexOfAngle));
                _result.setDuration(_cursor.getLong(_cursorIndexOfDuration));
                _result.setFrameCount(_cursor.getInt(_cursorIndexOfFrameCount));
                _result.setTitle(_cursor.isNull(_cursorIndexOfTitle) ? null : _cursor.getString(_cursorIndexOfTitle));
                _result.setStartTime(_cursor.getLong(_cursorIndexOfStartTime));
                _result.setEndTime(_cursor.getLong(_cursorIndexOfEndTime));
                _result.setCameraName(_cursor.isNull(_cursorIndexOfCameraName) ? null : _cursor.getString(_cursorIndexOfCameraName));
                _result.setLockFlag(_cursor.getInt(_cursorIndexOfLockFlag));
                _result.setCameraLensFacing(_cursor.getInt(_cursorIndexOfCameraLensFacing));
                _result.setDate(_cursor.isNull(_cursorIndexOfDate) ? null : _cursor.getString(_cursorIndexOfDate));
                String str = null;
                if (!_cursor.isNull(_cursorIndexOfEvents)) {
                    str = _cursor.getString(_cursorIndexOfEvents);
                }
                _result.setEvents(sentryAlertConverter.stringToEvents(str));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Runs deleteByPathStatement (a substring match on file_path) and returns the deleted row count.
     */
    @Override
    public int deleteByPath(String path) {
        // Same steps as countByRoot. Binding comes before beginTransaction, and release in finally
        // runs after endTransaction, so the shared statement is free for the next caller even when
        // the delete fails.
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = deleteByPathStatement.acquire();
        if (path == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, path);
        }
        database.beginTransaction();
        try {
            int _result = _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
            deleteByPathStatement.release(_stmt);
        }
    }
}
