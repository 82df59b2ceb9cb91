/*
 * Reads and writes rows of the illegal_media_file table through a Room database, turning each row
 * into an IllegalMediaEntity that holds a time, a media path and a status. The constructor builds
 * three reusable statements: an insert-or-replace, a delete matched on time, and a delete matched
 * on path. Each write runs its statement inside a transaction on the shared database. Each of the
 * two reads acquires a pooled query, walks a cursor and copies the columns into new entities.
 * Every public operation first checks that it is not being called from inside a suspending
 * transaction.
 */
package app.dao;

import android.database.Cursor;

import app.media.model.IllegalMediaEntity;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

public final class IllegalMediaFileDaoImpl implements FileRecordDao {
   public final RoomDatabase __db;
   /**
    * Holds the prepared insert; it is built once per DAO and reused for every insertRecord call.
    */
   public final EntityInsertionAdapter<IllegalMediaEntity> __insertionAdapterOfIllegalMediaEntity;
   public final EntityDeletionOrUpdateAdapter<IllegalMediaEntity> __deletionAdapterOfIllegalMediaEntity;
   public final SharedSQLiteStatement __preparedStmtOfDeleteByPath;

   public IllegalMediaFileDaoImpl(RoomDatabase __db) {
      this.__db = __db;
      this.__insertionAdapterOfIllegalMediaEntity = new EntityInsertionAdapter<IllegalMediaEntity>(__db) {
         @Override
         public String createQuery() {
            // With OR REPLACE, a new row that conflicts with an existing one on a unique or
            // primary key replaces that row instead of raising a constraint error.
            return "INSERT OR REPLACE INTO `illegal_media_file` (`time`,`media_file_path`,`media_status`) VALUES (?,?,?)";
         }

         @Override
         public void bind(SupportSQLiteStatement statement, IllegalMediaEntity entity) {
            statement.bindLong(1, entity.getCmdPushTime());
            // A missing path is bound as SQL NULL, because bindString takes only a non-null
            // string.
            if (entity.getMediaPath() == null) {
               statement.bindNull(2);
            } else {
               statement.bindString(2, entity.getMediaPath());
            }

            statement.bindLong(3, entity.getMediaStatus());
         }
      };
      this.__deletionAdapterOfIllegalMediaEntity = new EntityDeletionOrUpdateAdapter<IllegalMediaEntity>(__db) {
         @Override
         public String createQuery() {
            // The match is on time only, so every row with that time value is removed.
            return "DELETE FROM `illegal_media_file` WHERE `time` = ?";
         }

         @Override
         public void bind(SupportSQLiteStatement statement, IllegalMediaEntity entity) {
            statement.bindLong(1, entity.getCmdPushTime());
         }
      };
      // The shared statement is compiled once and handed out by acquire(); each use must end with
      // release() so that later calls can reuse it.
      this.__preparedStmtOfDeleteByPath = new SharedSQLiteStatement(__db) {
         @Override
         public String createQuery() {
            return "DELETE FROM illegal_media_file WHERE media_file_path = ?";
         }
      };
   }

   /**
    * No type converters are needed, since every column maps directly to a long, an int or a
    * String.
    */
   public static List<Class<?>> getRequiredConverters() {
      return Collections.emptyList();
   }

   @Override
   public void deleteByPath(String path) {
      this.__db.assertNotSuspendingTransaction();
      SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteByPath.acquire();
      // A null path is bound as NULL, and `= NULL` is never true in SQL, so this call then deletes
      // nothing.
      if (path == null) {
         _stmt.bindNull(1);
      } else {
         _stmt.bindString(1, path);
      }

      // Binding happens before the transaction starts; only the execution sits inside it.
      this.__db.beginTransaction();

      try {
         _stmt.executeUpdateDelete();
         this.__db.setTransactionSuccessful();
      } finally {
         // endTransaction commits only if setTransactionSuccessful was reached and rolls back if
         // the delete threw; the statement is released in both cases.
         this.__db.endTransaction();
         this.__preparedStmtOfDeleteByPath.release(_stmt);
      }

   }

   @Override
   public IllegalMediaEntity findByPath(String path) {
      // The 1 passed to acquire is the number of argument slots, and it must match the single
      // placeholder; the pooled query is returned in the finally block.
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM illegal_media_file WHERE media_file_path = ?", 1);
      if (path == null) {
         _statement.bindNull(1);
      } else {
         _statement.bindString(1, path);
      }

      this.__db.assertNotSuspendingTransaction();
      // The false argument asks for no in-memory copy of the cursor, and null means the query has
      // no cancellation signal.
      Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);

      IllegalMediaEntity _result;
      try {
         // Column indexes are looked up by name once, before iterating, so the column order of
         // SELECT * does not matter; a missing column throws.
         int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
         int _cursorIndexOfMediaPath = CursorUtil.getColumnIndexOrThrow(_cursor, "media_file_path");
         int _cursorIndexOfMediaStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "media_status");
         // Only the first row is read; the query has no ORDER BY, so if several rows share a path,
         // which one is returned is not fixed.
         if (_cursor.moveToFirst()) {
            _result = new IllegalMediaEntity();
            _result.setCmdPushTime(_cursor.getLong(_cursorIndexOfTime));
            String _tmpPath;
            if (_cursor.isNull(_cursorIndexOfMediaPath)) {
               _tmpPath = null;
            } else {
               _tmpPath = _cursor.getString(_cursorIndexOfMediaPath);
            }

            _result.setMediaPath(_tmpPath);
            _result.setMediaStatus(_cursor.getInt(_cursorIndexOfMediaStatus));
         } else {
            // A missing row gives null rather than an exception, so callers must check the result.
            _result = null;
         }
      } finally {
         _cursor.close();
         _statement.release();
      }

      return _result;
   }

   @Override
   public List<IllegalMediaEntity> listByStatus(int status) {
      // Rows come newest first: stored times 100, 300 and 200 with the same status are returned as
      // 300, 200, 100.
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM illegal_media_file WHERE media_status = ? ORDER BY time desc", 1);
      _statement.bindLong(1, status);
      this.__db.assertNotSuspendingTransaction();
      Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);

      List<IllegalMediaEntity> _result;
      try {
         int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
         int _cursorIndexOfMediaPath = CursorUtil.getColumnIndexOrThrow(_cursor, "media_file_path");
         int _cursorIndexOfMediaStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "media_status");
         // The list is presized from the row count; no matches gives an empty list, never null.
         _result = new ArrayList<>(_cursor.getCount());

         while(_cursor.moveToNext()) {
            IllegalMediaEntity _item = new IllegalMediaEntity();
            _item.setCmdPushTime(_cursor.getLong(_cursorIndexOfTime));
            String _tmpPath;
            if (_cursor.isNull(_cursorIndexOfMediaPath)) {
               _tmpPath = null;
            } else {
               _tmpPath = _cursor.getString(_cursorIndexOfMediaPath);
            }

            _item.setMediaPath(_tmpPath);
            _item.setMediaStatus(_cursor.getInt(_cursorIndexOfMediaStatus));
            _result.add(_item);
         }
      } finally {
         _cursor.close();
         _statement.release();
      }

      return _result;
   }

   @Override
   public void insertRecord(IllegalMediaEntity entity) {
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();

      try {
         // An entity whose key clashes with an existing row overwrites that row, because the
         // adapter's SQL uses OR REPLACE.
         this.__insertionAdapterOfIllegalMediaEntity.insert(entity);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }

   }

   @Override
   public void updateRecord(IllegalMediaEntity entity) {
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();

      try {
         // The deletion adapter runs here, so this call deletes the rows whose time equals the
         // entity's time and writes none of its fields back.
         this.__deletionAdapterOfIllegalMediaEntity.handle(entity);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }

   }
}
