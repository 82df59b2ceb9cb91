package app.dao;

import android.database.Cursor;

import app.media.model.TrafficRecord;

import g4.m_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import x3.a0_2;
import x3.j_2;
import x3.k_2;
import x3.w_2;

/**
 * DAO over the traffic_statistic table. Lookups and deletes identify a row by date, traffic_type
 * and tag together.
 */
public final class TrafficStatisticDaoImpl implements DailyRecordDao {
   public final w_2 __db;
   public final k_2<TrafficRecord> __insertionAdapterOfTrafficRecord;
   public final j_2<TrafficRecord> __deletionAdapterOfTrafficRecord;

   public TrafficStatisticDaoImpl(w_2 __db) {
      this.__db = __db;
      this.__insertionAdapterOfTrafficRecord = new k_2<TrafficRecord>(__db) {
         @Override
         public String e() {
            // Slot order is date, traffic_type, tag, bytes, update_time, and getTime() feeds
            // update_time. A row conflicting on a unique key is replaced whole, so bytes is
            // overwritten, not added to.
            return "INSERT OR REPLACE INTO `traffic_statistic` (`date`,`traffic_type`,`tag`,`bytes`,`update_time`) VALUES (?,?,?,?,?)";
         }

         @Override
         public void i(m_2 statement, TrafficRecord entity) {
            if (entity.getDate() == null) {
               statement.W0(1);
            } else {
               statement.s0(1, entity.getDate());
            }

            statement.G0(2, entity.getTrafficType());
            if (entity.getTag() == null) {
               statement.W0(3);
            } else {
               statement.s0(3, entity.getTag());
            }

            statement.G0(4, entity.getBytes());
            statement.G0(5, entity.getTime());
         }
      };
      this.__deletionAdapterOfTrafficRecord = new j_2<TrafficRecord>(__db) {
         @Override
         public String e() {
            // Only date, traffic_type and tag pick the row. The record's bytes and update_time
            // play no part.
            return "DELETE FROM `traffic_statistic` WHERE `date` = ? AND `traffic_type` = ? AND `tag` = ?";
         }

         @Override
         public void i(m_2 statement, TrafficRecord entity) {
            if (entity.getDate() == null) {
               statement.W0(1);
            } else {
               statement.s0(1, entity.getDate());
            }

            statement.G0(2, entity.getTrafficType());
            if (entity.getTag() == null) {
               statement.W0(3);
            } else {
               statement.s0(3, entity.getTag());
            }

         }
      };
   }

   public static List<Class<?>> getRequiredConverters() {
      return Collections.emptyList();
   }

   @Override
   public TrafficRecord findByDateTypeTag(String date, int type, String tag) {
      a0_2 _statement = a0_2.b("SELECT * FROM traffic_statistic WHERE date = ? AND traffic_type = ? AND tag = ?", 3);
      if (date == null) {
         _statement.W0(1);
      } else {
         _statement.s0(1, date);
      }

      _statement.G0(2, type);
      if (tag == null) {
         _statement.W0(3);
      } else {
         _statement.s0(3, tag);
      }

      this.__db.d();
      Cursor _cursor = e4.b_2.b(this.__db, _statement, false, null);

      TrafficRecord _result;
      try {
         int _cursorIndexOfDate = e4.a_2.e(_cursor, "date");
         int _cursorIndexOfTrafficType = e4.a_2.e(_cursor, "traffic_type");
         int _cursorIndexOfTag = e4.a_2.e(_cursor, "tag");
         int _cursorIndexOfBytes = e4.a_2.e(_cursor, "bytes");
         // update_time is read into the field exposed as getTime(), mirroring slot 5 of the
         // insert.
         int _cursorIndexOfTime = e4.a_2.e(_cursor, "update_time");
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
            _result = new TrafficRecord(_tmpDate, _tmpTrafficType, _tmpTag, _tmpBytes, _tmpTime);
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
   public void insertEntry(TrafficRecord record) {
      this.__db.d();
      this.__db.e();

      try {
         this.__insertionAdapterOfTrafficRecord.j(record);
         this.__db.B();
      } finally {
         this.__db.i();
      }

   }

   @Override
   public List<TrafficRecord> listSince(long cutoffTime) {
      // Selects rows updated strictly before cutoffTime. With no ORDER BY, row order is whatever
      // SQLite returns.
      a0_2 _statement = a0_2.b("SELECT * FROM traffic_statistic WHERE update_time < ?", 1);
      _statement.G0(1, cutoffTime);
      this.__db.d();
      Cursor _cursor = e4.b_2.b(this.__db, _statement, false, null);

      List<TrafficRecord> _result;
      try {
         int _cursorIndexOfDate = e4.a_2.e(_cursor, "date");
         int _cursorIndexOfTrafficType = e4.a_2.e(_cursor, "traffic_type");
         int _cursorIndexOfTag = e4.a_2.e(_cursor, "tag");
         int _cursorIndexOfBytes = e4.a_2.e(_cursor, "bytes");
         int _cursorIndexOfTime = e4.a_2.e(_cursor, "update_time");
         // Sized to the row count so the list never regrows while filling.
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
         // Runs even if reading throws, so the cursor and statement are always released.
         _cursor.close();
         _statement.u();
      }

      return _result;
   }

   @Override
   public void deleteEntry(TrafficRecord record) {
      this.__db.d();
      this.__db.e();

      try {
         // __db.B() is reached only if the delete did not throw; the finally call on __db runs
         // either way.
         this.__deletionAdapterOfTrafficRecord.j(record);
         this.__db.B();
      } finally {
         this.__db.i();
      }

   }
}
