/*
 * Keeps traffic totals in the traffic_statistic table, where each row holds a date, a traffic
 * type, a tag, a byte count and an update time. The operations are a lookup of one row by date,
 * type and tag; an insert-or-replace; a list of rows last updated before a cutoff; and a delete
 * matched on the same three fields. Inserts and deletes go through adapters built in the
 * constructor, each wrapped in a transaction. Reads acquire pooled queries, map cursor rows into
 * TrafficRecord through its five-argument constructor, and close and release those resources in
 * finally blocks.
 */
package app.dao;

import android.database.Cursor;

import app.media.model.TrafficRecord;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.RoomSQLiteQuery;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

public final class TrafficStatisticDaoImpl implements DailyRecordDao {
   public final RoomDatabase __db;
   /**
    * The deletion adapter identifies a row by date, traffic type and tag together, not by any
    * single column.
    */
   public final EntityInsertionAdapter<TrafficRecord> __insertionAdapterOfTrafficRecord;
   public final EntityDeletionOrUpdateAdapter<TrafficRecord> __deletionAdapterOfTrafficRecord;

   public TrafficStatisticDaoImpl(RoomDatabase __db) {
      this.__db = __db;
      this.__insertionAdapterOfTrafficRecord = new EntityInsertionAdapter<TrafficRecord>(__db) {
         @Override
         public String createQuery() {
            // Five columns are written; update_time takes its value from the record's getTime().
            return "INSERT OR REPLACE INTO `traffic_statistic` (`date`,`traffic_type`,`tag`,`bytes`,`update_time`) VALUES (?,?,?,?,?)";
         }

         @Override
         public void bind(SupportSQLiteStatement statement, TrafficRecord entity) {
            // Date and tag are the only nullable fields here; traffic type, bytes and time are
            // always bound as longs.
            if (entity.getDate() == null) {
               statement.bindNull(1);
            } else {
               statement.bindString(1, entity.getDate());
            }

            statement.bindLong(2, entity.getTrafficType());
            if (entity.getTag() == null) {
               statement.bindNull(3);
            } else {
               statement.bindString(3, entity.getTag());
            }

            statement.bindLong(4, entity.getBytes());
            statement.bindLong(5, entity.getTime());
         }
      };
      this.__deletionAdapterOfTrafficRecord = new EntityDeletionOrUpdateAdapter<TrafficRecord>(__db) {
         @Override
         public String createQuery() {
            // A record whose date or tag is null matches no row, since `= NULL` is never true in
            // SQL, so deleting it removes nothing.
            return "DELETE FROM `traffic_statistic` WHERE `date` = ? AND `traffic_type` = ? AND `tag` = ?";
         }

         @Override
         public void bind(SupportSQLiteStatement statement, TrafficRecord entity) {
            if (entity.getDate() == null) {
               statement.bindNull(1);
            } else {
               statement.bindString(1, entity.getDate());
            }

            statement.bindLong(2, entity.getTrafficType());
            if (entity.getTag() == null) {
               statement.bindNull(3);
            } else {
               statement.bindString(3, entity.getTag());
            }

         }
      };
   }

   public static List<Class<?>> getRequiredConverters() {
      return Collections.emptyList();
   }

   @Override
   public TrafficRecord findByDateTypeTag(String date, int type, String tag) {
      // The 3 passed to acquire must equal the number of placeholders, which are bound in the
      // order date, type, tag.
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM traffic_statistic WHERE date = ? AND traffic_type = ? AND tag = ?", 3);
      if (date == null) {
         _statement.bindNull(1);
      } else {
         _statement.bindString(1, date);
      }

      _statement.bindLong(2, type);
      // As with date, a null tag binds NULL, the comparison cannot match, and the method returns
      // null.
      if (tag == null) {
         _statement.bindNull(3);
      } else {
         _statement.bindString(3, tag);
      }

      this.__db.assertNotSuspendingTransaction();
      Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);

      TrafficRecord _result;
      try {
         int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
         int _cursorIndexOfTrafficType = CursorUtil.getColumnIndexOrThrow(_cursor, "traffic_type");
         int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
         int _cursorIndexOfBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "bytes");
         // The update_time column feeds the record's time field, which mirrors how the insert
         // binds getTime() into that column.
         int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
         // Only the first row is used; when nothing matches the result is null, so a caller must
         // check it before reading fields.
         if (_cursor.moveToFirst()) {
            String _tmpDate;
            if (_cursor.isNull(_cursorIndexOfDate)) {
               _tmpDate = null;
            } else {
               _tmpDate = _cursor.getString(_cursorIndexOfDate);
            }

            int _tmpTrafficType = _cursor.getInt(_cursorIndexOfTrafficType);
            String _tmpTag;
            if (_cursor.isNull(_cursorIndexOfTag)) {
               _tmpTag = null;
            } else {
               _tmpTag = _cursor.getString(_cursorIndexOfTag);
            }

            long _tmpBytes = _cursor.getLong(_cursorIndexOfBytes);
            long _tmpTime = _cursor.getLong(_cursorIndexOfTime);
            // The constructor takes its arguments in the order date, type, tag, bytes, time, which
            // is the column order read above.
            _result = new TrafficRecord(_tmpDate, _tmpTrafficType, _tmpTag, _tmpBytes, _tmpTime);
         } else {
            _result = null;
         }
      } finally {
         _cursor.close();
         _statement.release();
      }

      return _result;
   }

   @Override
   public void insertEntry(TrafficRecord record) {
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();

      try {
         // A record whose key fields collide with an existing row replaces that row, because of OR
         // REPLACE, instead of adding to its byte count.
         this.__insertionAdapterOfTrafficRecord.insert(record);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }

   }

   @Override
   public List<TrafficRecord> listSince(long cutoffTime) {
      // The cutoff is strict: with a cutoff of 1000, a row updated at 999 is returned and one at
      // 1000 is not. The rows come in no fixed order because the query has no ORDER BY.
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM traffic_statistic WHERE update_time < ?", 1);
      _statement.bindLong(1, cutoffTime);
      this.__db.assertNotSuspendingTransaction();
      Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);

      List<TrafficRecord> _result;
      try {
         int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
         int _cursorIndexOfTrafficType = CursorUtil.getColumnIndexOrThrow(_cursor, "traffic_type");
         int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
         int _cursorIndexOfBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "bytes");
         int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
         // The list is presized from the row count; when no rows match, the caller gets an empty
         // list, not null.
         _result = new ArrayList<>(_cursor.getCount());

         while(_cursor.moveToNext()) {
            String _tmpDate;
            if (_cursor.isNull(_cursorIndexOfDate)) {
               _tmpDate = null;
            } else {
               _tmpDate = _cursor.getString(_cursorIndexOfDate);
            }

            int _tmpTrafficType = _cursor.getInt(_cursorIndexOfTrafficType);
            String _tmpTag;
            if (_cursor.isNull(_cursorIndexOfTag)) {
               _tmpTag = null;
            } else {
               _tmpTag = _cursor.getString(_cursorIndexOfTag);
            }

            long _tmpBytes = _cursor.getLong(_cursorIndexOfBytes);
            long _tmpTime = _cursor.getLong(_cursorIndexOfTime);
            TrafficRecord _item = new TrafficRecord(_tmpDate, _tmpTrafficType, _tmpTag, _tmpBytes, _tmpTime);
            _result.add(_item);
         }
      } finally {
         _cursor.close();
         _statement.release();
      }

      return _result;
   }

   @Override
   public void deleteEntry(TrafficRecord record) {
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();

      try {
         // handle binds the record's date, type and tag into the three-field delete; when no row
         // matches, nothing is removed and no error is raised.
         this.__deletionAdapterOfTrafficRecord.handle(record);
         this.__db.setTransactionSuccessful();
      } finally {
         // The transaction is ended in finally, so a failed delete is rolled back and the database
         // is not left inside an open transaction.
         this.__db.endTransaction();
      }

   }
}
