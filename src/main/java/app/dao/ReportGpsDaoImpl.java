package app.dao;

import android.database.Cursor;

import app.media.model.CameraRecord;

import g4.m_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import x3.a0_2;
import x3.h0_2;
import x3.k_2;
import x3.w_2;

/**
 * DAO over the report_gps table, mapping each row to a CameraRecord.
 */
public final class ReportGpsDaoImpl implements SyncTaskDao {
   public final w_2 __db;
   public final k_2<CameraRecord> __insertionAdapterOfCameraRecord;
   public final h0_2 __preparedStmtOfDeleteByTime;

   public ReportGpsDaoImpl(w_2 __db) {
      this.__db = __db;
      this.__insertionAdapterOfCameraRecord = new k_2<CameraRecord>(__db) {
         @Override
         public String e() {
            // The slot numbers in i() follow this column list: id is slot 1 and data is slot 7.
            // Reordering the columns means renumbering every slot. A row that clashes on a unique
            // key is replaced rather than rejected.
            return "INSERT OR REPLACE INTO `report_gps` (`id`,`time`,`camera_mode`,`record_state`,`screen_state`,`pano_record_state`,`data`) VALUES (?,?,?,?,?,?,?)";
         }

         @Override
         public void i(m_2 statement, CameraRecord entity) {
            if (entity.getId() == null) {
               statement.W0(1);
            } else {
               statement.s0(1, entity.getId());
            }

            statement.G0(2, entity.getTime());
            statement.G0(3, entity.getCameraMode());
            statement.G0(4, entity.getRecordState());
            statement.G0(5, entity.getScreenState());
            statement.G0(6, entity.getPanoRecordState());
            if (entity.getData() == null) {
               statement.W0(7);
            } else {
               statement.J0(7, entity.getData());
            }

         }
      };
      this.__preparedStmtOfDeleteByTime = new h0_2(__db) {
         @Override
         public String e() {
            // Removes rows strictly older than the bound time; a row whose time equals it is kept.
            return "DELETE FROM report_gps WHERE time < ?";
         }
      };
   }

   /**
    * Empty because every column maps to a String, long, int or byte[] field.
    */
   public static List<Class<?>> getRequiredConverters() {
      return Collections.emptyList();
   }

   @Override
   public void insertTask(CameraRecord record) {
      this.__db.d();
      this.__db.e();

      // __db.B() is reached only if the insert did not throw; the finally call on __db runs either
      // way.
      try {
         this.__insertionAdapterOfCameraRecord.j(record);
         this.__db.B();
      } finally {
         this.__db.i();
      }

   }

   @Override
   public List<CameraRecord> listTasksSince(long timestamp) {
      // Includes rows whose time equals timestamp, oldest first. The DELETE above uses <, so a row
      // at exactly that time is still listed here after a delete with the same value.
      a0_2 _statement = a0_2.b("SELECT * FROM report_gps WHERE time <= ? ORDER BY time ASC", 1);
      _statement.G0(1, timestamp);
      this.__db.d();
      Cursor _cursor = e4.b_2.b(this.__db, _statement, false, null);

      List<CameraRecord> _result;
      try {
         int _cursorIndexOfId = e4.a_2.e(_cursor, "id");
         int _cursorIndexOfTime = e4.a_2.e(_cursor, "time");
         int _cursorIndexOfCameraMode = e4.a_2.e(_cursor, "camera_mode");
         int _cursorIndexOfRecordState = e4.a_2.e(_cursor, "record_state");
         int _cursorIndexOfScreenState = e4.a_2.e(_cursor, "screen_state");
         int _cursorIndexOfPanoRecordState = e4.a_2.e(_cursor, "pano_record_state");
         int _cursorIndexOfData = e4.a_2.e(_cursor, "data");
         // Sized to the row count so the list never regrows while filling.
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

            CameraRecord _item = new CameraRecord(_tmpId, _tmpTime, _tmpCameraMode, _tmpRecordState, _tmpScreenState, _tmpPanoRecordState, _tmpData);
            _result.add(_item);
         }
      } finally {
         // Runs even if reading a row throws, so the cursor and statement are always released.
         _cursor.close();
         _statement.u();
      }

      return _result;
   }

   @Override
   public int deleteByIds(List<Long> ids) {
      this.__db.d();
      StringBuilder _sb = e4.d_2.b();
      _sb.append("DELETE FROM report_gps WHERE id IN (");
      // one placeholder per id
      e4.d_2.a(_sb, ids.size());
      _sb.append(")");
      String _sql = _sb.toString();
      m_2 _stmt = this.__db.f(_sql);
      // Parameter slots are 1-based: ids [5, 9] fill slots 1 and 2.
      int _argIndex = 1;

      for(Long _item : ids) {
         if (_item == null) {
            _stmt.W0(_argIndex);
         } else {
            _stmt.G0(_argIndex, _item);
         }

         ++_argIndex;
      }

      this.__db.e();

      int _result;
      try {
         _result = _stmt.B();
         this.__db.B();
      } finally {
         this.__db.i();
      }

      return _result;
   }

   /**
    * Runs the prepared DELETE: rows with time < timestamp are removed, and the value from
    * executing it is returned.
    */
   @Override
   public int countSince(long timestamp) {
      this.__db.d();
      m_2 _stmt = this.__preparedStmtOfDeleteByTime.b();
      _stmt.G0(1, timestamp);
      this.__db.e();

      int _result;
      try {
         _result = _stmt.B();
         this.__db.B();
      } finally {
         this.__db.i();
         // The statement is handed back even when execution throws.
         this.__preparedStmtOfDeleteByTime.h(_stmt);
      }

      return _result;
   }
}
