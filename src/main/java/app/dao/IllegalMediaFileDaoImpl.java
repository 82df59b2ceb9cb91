package app.dao;

import android.database.Cursor;

import app.media.model.IllegalMediaEntity;

import g4.m_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import x3.a0_2;
import x3.h0_2;
import x3.j_2;
import x3.k_2;
import x3.w_2;

/**
 * DAO over the illegal_media_file table, mapping rows to IllegalMediaEntity.
 */
public final class IllegalMediaFileDaoImpl implements FileRecordDao {
   public final w_2 __db;
   public final k_2<IllegalMediaEntity> __insertionAdapterOfIllegalMediaEntity;
   public final j_2<IllegalMediaEntity> __deletionAdapterOfIllegalMediaEntity;
   public final h0_2 __preparedStmtOfDeleteByPath;

   public IllegalMediaFileDaoImpl(w_2 __db) {
      this.__db = __db;
      this.__insertionAdapterOfIllegalMediaEntity = new k_2<IllegalMediaEntity>(__db) {
         @Override
         public String e() {
            // Slot 1 is time, 2 is media_file_path, 3 is media_status. The column list and the
            // slot numbers in i() must change together. A row clashing on a unique key is
            // replaced.
            return "INSERT OR REPLACE INTO `illegal_media_file` (`time`,`media_file_path`,`media_status`) VALUES (?,?,?)";
         }

         @Override
         public void i(m_2 statement, IllegalMediaEntity entity) {
            statement.G0(1, entity.getCmdPushTime());
            if (entity.getMediaPath() == null) {
               statement.W0(2);
            } else {
               statement.s0(2, entity.getMediaPath());
            }

            statement.G0(3, entity.getMediaStatus());
         }
      };
      this.__deletionAdapterOfIllegalMediaEntity = new j_2<IllegalMediaEntity>(__db) {
         @Override
         public String e() {
            // Rows match on time alone, so every row sharing the entity's cmdPushTime is deleted,
            // whatever its path or status.
            return "DELETE FROM `illegal_media_file` WHERE `time` = ?";
         }

         @Override
         public void i(m_2 statement, IllegalMediaEntity entity) {
            statement.G0(1, entity.getCmdPushTime());
         }
      };
      this.__preparedStmtOfDeleteByPath = new h0_2(__db) {
         @Override
         public String e() {
            return "DELETE FROM illegal_media_file WHERE media_file_path = ?";
         }
      };
   }

   public static List<Class<?>> getRequiredConverters() {
      return Collections.emptyList();
   }

   /**
    * Removes every row whose media_file_path equals path exactly.
    */
   @Override
   public void deleteByPath(String path) {
      this.__db.d();
      m_2 _stmt = this.__preparedStmtOfDeleteByPath.b();
      if (path == null) {
         _stmt.W0(1);
      } else {
         _stmt.s0(1, path);
      }

      this.__db.e();

      try {
         _stmt.B();
         this.__db.B();
      } finally {
         this.__db.i();
         // Handed back even when execution throws.
         this.__preparedStmtOfDeleteByPath.h(_stmt);
      }

   }

   /**
    * Only the first matching row is read. Further rows with the same path are ignored, and no
    * match gives null.
    */
   @Override
   public IllegalMediaEntity findByPath(String path) {
      a0_2 _statement = a0_2.b("SELECT * FROM illegal_media_file WHERE media_file_path = ?", 1);
      if (path == null) {
         _statement.W0(1);
      } else {
         _statement.s0(1, path);
      }

      this.__db.d();
      Cursor _cursor = e4.b_2.b(this.__db, _statement, false, null);

      IllegalMediaEntity _result;
      try {
         int _cursorIndexOfTime = e4.a_2.e(_cursor, "time");
         int _cursorIndexOfMediaPath = e4.a_2.e(_cursor, "media_file_path");
         int _cursorIndexOfMediaStatus = e4.a_2.e(_cursor, "media_status");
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
            _result = null;
         }
      } finally {
         // Runs even if reading throws, so the cursor and statement are always released.
         _cursor.close();
         _statement.u();
      }

      return _result;
   }

   @Override
   public List<IllegalMediaEntity> listByStatus(int status) {
      // Newest time first.
      a0_2 _statement = a0_2.b("SELECT * FROM illegal_media_file WHERE media_status = ? ORDER BY time desc", 1);
      _statement.G0(1, status);
      this.__db.d();
      Cursor _cursor = e4.b_2.b(this.__db, _statement, false, null);

      List<IllegalMediaEntity> _result;
      try {
         int _cursorIndexOfTime = e4.a_2.e(_cursor, "time");
         int _cursorIndexOfMediaPath = e4.a_2.e(_cursor, "media_file_path");
         int _cursorIndexOfMediaStatus = e4.a_2.e(_cursor, "media_status");
         // Sized to the row count so the list never regrows while filling.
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
         _statement.u();
      }

      return _result;
   }

   @Override
   public void insertRecord(IllegalMediaEntity entity) {
      this.__db.d();
      this.__db.e();

      try {
         this.__insertionAdapterOfIllegalMediaEntity.j(entity);
         this.__db.B();
      } finally {
         this.__db.i();
      }

   }

   /**
    * Stores nothing. It runs the deletion adapter, so rows whose time equals the entity's
    * cmdPushTime are removed, and path and status are not written.
    */
   @Override
   public void updateRecord(IllegalMediaEntity entity) {
      this.__db.d();
      this.__db.e();

      try {
         this.__deletionAdapterOfIllegalMediaEntity.j(entity);
         this.__db.B();
      } finally {
         this.__db.i();
      }

   }
}
