/*
 * Stores and prunes CameraRecord rows in the report_gps table through Room. An insert-or-replace
 * writes all seven columns, and one read returns every row at or before a given time, oldest
 * first. Rows are deleted in two ways: by a list of ids, through an IN clause built fresh on each
 * call, or by a time cutoff, through a shared prepared statement. Each write runs in its own
 * transaction, and the read closes its cursor and releases its pooled query in a finally block.
 */
package app.dao;

import android.database.Cursor;

import app.media.model.CameraRecord;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

public final class ReportGpsDaoImpl implements SyncTaskDao {
   public final RoomDatabase __db;
   public final EntityInsertionAdapter<CameraRecord> __insertionAdapterOfCameraRecord;
   public final SharedSQLiteStatement __preparedStmtOfDeleteByTime;

   public ReportGpsDaoImpl(RoomDatabase __db) {
      this.__db = __db;
      this.__insertionAdapterOfCameraRecord = new EntityInsertionAdapter<CameraRecord>(__db) {
         @Override
         public String createQuery() {
            // The seven placeholders are bound in the column order shown; id and data may be null,
            // while the other columns are bound as longs.
            return "INSERT OR REPLACE INTO `report_gps` (`id`,`time`,`camera_mode`,`record_state`,`screen_state`,`pano_record_state`,`data`) VALUES (?,?,?,?,?,?,?)";
         }

         @Override
         public void bind(SupportSQLiteStatement statement, CameraRecord entity) {
            if (entity.getId() == null) {
               statement.bindNull(1);
            } else {
               statement.bindString(1, entity.getId());
            }

            statement.bindLong(2, entity.getTime());
            statement.bindLong(3, entity.getCameraMode());
            statement.bindLong(4, entity.getRecordState());
            statement.bindLong(5, entity.getScreenState());
            statement.bindLong(6, entity.getPanoRecordState());
            if (entity.getData() == null) {
               statement.bindNull(7);
            } else {
               // The data array is stored as a BLOB, and a null array becomes SQL NULL.
               statement.bindBlob(7, entity.getData());
            }

         }
      };
      this.__preparedStmtOfDeleteByTime = new SharedSQLiteStatement(__db) {
         @Override
         public String createQuery() {
            // The comparison is strict, so with a cutoff of 100 a row at time 100 is kept and a
            // row at 99 is deleted.
            return "DELETE FROM report_gps WHERE time < ?";
         }
      };
   }

   public static List<Class<?>> getRequiredConverters() {
      return Collections.emptyList();
   }

   @Override
   public void insertTask(CameraRecord record) {
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();

      try {
         this.__insertionAdapterOfCameraRecord.insert(record);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }

   }

   @Override
   public List<CameraRecord> listTasksSince(long timestamp) {
      // The bound is inclusive: with a bound of 100 and rows at 50, 100 and 150, the rows at 50
      // and 100 are returned, in that order.
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM report_gps WHERE time <= ? ORDER BY time ASC", 1);
      _statement.bindLong(1, timestamp);
      this.__db.assertNotSuspendingTransaction();
      Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);

      List<CameraRecord> _result;
      try {
         int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
         int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
         int _cursorIndexOfCameraMode = CursorUtil.getColumnIndexOrThrow(_cursor, "camera_mode");
         int _cursorIndexOfRecordState = CursorUtil.getColumnIndexOrThrow(_cursor, "record_state");
         int _cursorIndexOfScreenState = CursorUtil.getColumnIndexOrThrow(_cursor, "screen_state");
         int _cursorIndexOfPanoRecordState = CursorUtil.getColumnIndexOrThrow(_cursor, "pano_record_state");
         int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
         _result = new ArrayList<>(_cursor.getCount());

         while(_cursor.moveToNext()) {
            String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
               _tmpId = null;
            } else {
               _tmpId = _cursor.getString(_cursorIndexOfId);
            }

            long _tmpTime = _cursor.getLong(_cursorIndexOfTime);
            int _tmpCameraMode = _cursor.getInt(_cursorIndexOfCameraMode);
            int _tmpRecordState = _cursor.getInt(_cursorIndexOfRecordState);
            int _tmpScreenState = _cursor.getInt(_cursorIndexOfScreenState);
            int _tmpPanoRecordState = _cursor.getInt(_cursorIndexOfPanoRecordState);
            byte[] _tmpData;
            if (_cursor.isNull(_cursorIndexOfData)) {
               _tmpData = null;
            } else {
               _tmpData = _cursor.getBlob(_cursorIndexOfData);
            }

            // Each row is built through the seven-argument constructor from the values read above,
            // so nothing is set after construction.
            CameraRecord _item = new CameraRecord(_tmpId, _tmpTime, _tmpCameraMode, _tmpRecordState, _tmpScreenState, _tmpPanoRecordState, _tmpData);
            _result.add(_item);
         }
      } finally {
         _cursor.close();
         _statement.release();
      }

      return _result;
   }

   @Override
   public int deleteByIds(List<Long> ids) {
      this.__db.assertNotSuspendingTransaction();
      // The SQL is assembled on each call because the number of placeholders follows the list
      // size; three ids give "DELETE FROM report_gps WHERE id IN (?,?,?)".
      StringBuilder _sb = StringUtil.newStringBuilder();
      _sb.append("DELETE FROM report_gps WHERE id IN (");
      // one placeholder per id
      StringUtil.appendPlaceholders(_sb, ids.size());
      _sb.append(")");
      String _sql = _sb.toString();
      // The statement is compiled fresh for this call and does not come from a shared pool, so
      // nothing is released afterwards.
      SupportSQLiteStatement _stmt = this.__db.compileStatement(_sql);
      int _argIndex = 1;

      for(Long _item : ids) {
         // A null list entry is bound as NULL, which matches no row inside IN.
         if (_item == null) {
            _stmt.bindNull(_argIndex);
         } else {
            _stmt.bindLong(_argIndex, _item);
         }

         ++_argIndex;
      }

      this.__db.beginTransaction();

      int _result;
      try {
         // The result is the number of rows that were actually deleted.
         _result = _stmt.executeUpdateDelete();
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }

      return _result;
   }

   @Override
   public int countSince(long timestamp) {
      this.__db.assertNotSuspendingTransaction();
      // This runs the shared delete statement, removing rows whose time is strictly below the
      // timestamp, and returns how many rows were removed.
      SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteByTime.acquire();
      _stmt.bindLong(1, timestamp);
      this.__db.beginTransaction();

      int _result;
      try {
         _result = _stmt.executeUpdateDelete();
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
         // The release sits in the finally block so that the shared statement is returned even
         // when the delete throws.
         this.__preparedStmtOfDeleteByTime.release(_stmt);
      }

      return _result;
   }
}
