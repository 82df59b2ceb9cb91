package com.pelreza.lib_datastore.database.db;

import app.dao.DailyRecordDao;
import app.dao.TrafficStatisticDaoImpl;

import g4.i_2;
import g4.j_2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import x3.q_2;
import x3.w_2;
import x3.y_2;

@SuppressWarnings({"unchecked", "deprecation"})
public final class EscortStatisticDatabase_Impl extends EscortStatisticDatabase {
  // volatile is what lets the unlocked first check in getEscortStatisticDao return a fully built
  // DAO; without it another thread could see a partly constructed instance.
  public volatile DailyRecordDao trafficStatisticDao;

  @Override
  public j_2 h(x3.f_2 config) {
    final y_2 _openCallback = new y_2(config, new y_2.b_2(1) {
      @Override
      public void a(i_2 _db) {
        // The key is composite, so one row exists per date, traffic_type and tag; inserting the
        // same three values again hits the primary key.
        _db.x("CREATE TABLE IF NOT EXISTS `traffic_statistic` (`date` TEXT NOT NULL, `traffic_type` INTEGER NOT NULL, `tag` TEXT NOT NULL, `bytes` INTEGER NOT NULL, `update_time` INTEGER NOT NULL, PRIMARY KEY(`date`, `traffic_type`, `tag`))");
        _db.x("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The row with id 42 stores the identity hash, which equals the first hash string passed
        // to the callback below; the two must change together whenever the table definition
        // changes.
        _db.x("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '630512d0dda8b18d3f3d14411e283b6e')");
      }

      @Override
      public void b(i_2 _db) {
        // Entries in h are called in list order after the drop; when h is null the loop is
        // skipped.
        _db.x("DROP TABLE IF EXISTS `traffic_statistic`");
        if (EscortStatisticDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = EscortStatisticDatabase_Impl.this.h.size(); _i < _size; _i++) {
            ((w_2.b_2) EscortStatisticDatabase_Impl.this.h.get(_i)).b(_db);
          }
        }
      }

      @Override
      public void c(i_2 _db) {
        if (EscortStatisticDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = EscortStatisticDatabase_Impl.this.h.size(); _i < _size; _i++) {
            ((w_2.b_2) EscortStatisticDatabase_Impl.this.h.get(_i)).a(_db);
          }
        }
      }

      @Override
      public void d(i_2 _db) {
        // The handle is assigned before v and the per-entry calls, so both run with it already
        // set.
        EscortStatisticDatabase_Impl.this.a = _db;
        EscortStatisticDatabase_Impl.this.v(_db);
        if (EscortStatisticDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = EscortStatisticDatabase_Impl.this.h.size(); _i < _size; _i++) {
            ((w_2.b_2) EscortStatisticDatabase_Impl.this.h.get(_i)).c(_db);
          }
        }
      }

      @Override
      public void e(i_2 _db) {
      }

      @Override
      public void f(i_2 _db) {
        e4.b_2.a(_db);
      }

      // Compares the expected traffic_statistic schema with the one found in the database.
      @Override
      public y_2.c_2 g(i_2 _db) {
        final HashMap<String, e4.e_2.a_2> _columnsTrafficStatistic = new HashMap<String, e4.e_2.a_2>(5);
        // The fourth argument gives each column's position in the composite key: date 1,
        // traffic_type 2 and tag 3, in the order of PRIMARY KEY in the CREATE statement; bytes and
        // update_time are 0.
        _columnsTrafficStatistic.put("date", new e4.e_2.a_2("date", "TEXT", true, 1, null, 1));
        _columnsTrafficStatistic.put("traffic_type", new e4.e_2.a_2("traffic_type", "INTEGER", true, 2, null, 1));
        _columnsTrafficStatistic.put("tag", new e4.e_2.a_2("tag", "TEXT", true, 3, null, 1));
        _columnsTrafficStatistic.put("bytes", new e4.e_2.a_2("bytes", "INTEGER", true, 0, null, 1));
        _columnsTrafficStatistic.put("update_time", new e4.e_2.a_2("update_time", "INTEGER", true, 0, null, 1));
        // No foreign keys or indices are expected, so an index that exists only in the stored
        // table also makes the comparison fail.
        final HashSet<e4.e_2.c_2> _foreignKeysTrafficStatistic = new HashSet<e4.e_2.c_2>(0);
        final HashSet<e4.e_2.e_3> _indicesTrafficStatistic = new HashSet<e4.e_2.e_3>(0);
        final e4.e_2 _infoTrafficStatistic = new e4.e_2("traffic_statistic", _columnsTrafficStatistic, _foreignKeysTrafficStatistic, _indicesTrafficStatistic);
        final e4.e_2 _existingTrafficStatistic = e4.e_2.a(_db, "traffic_statistic");
        if (!_infoTrafficStatistic.equals(_existingTrafficStatistic)) {
          return new y_2.c_2(false, "traffic_statistic(com.pelreza.lib_datastore.entity.TrafficStatisticEntity).\n"
                  + " Expected:\n" + _infoTrafficStatistic + "\n"
                  + " Found:\n" + _existingTrafficStatistic);
        }
        return new y_2.c_2(true, null);
      }
    }, "630512d0dda8b18d3f3d14411e283b6e", "cbd50e6e57a5ccebd79309b25cf31745");
    final j_2.b_2 _sqliteConfig = j_2.b_2.a(config.a)
        .d(config.b)
        .c(_openCallback)
        .b();
    final j_2 _helper = config.c.a(_sqliteConfig);
    return _helper;
  }

  @Override
  public q_2 g() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // traffic_statistic is the only table named; the shadow-table and view maps stay empty.
    return new q_2(this, _shadowTablesMap, _viewTables, "traffic_statistic");
  }

  @Override
  public Map<Class<?>, List<Class<?>>> p() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(DailyRecordDao.class, TrafficStatisticDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends d4.a_2>> o() {
    final HashSet<Class<? extends d4.a_2>> _autoMigrationSpecsSet = new HashSet<Class<? extends d4.a_2>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<d4.b_2> j(Map<Class<? extends d4.a_2>, d4.a_2> autoMigrationSpecsMap) {
    // Returns an empty list, consistent with the empty spec set from o.
    return Arrays.asList();
  }

  // Lazily creates the DAO, double-checked under the instance lock.
  @Override
  public DailyRecordDao getEscortStatisticDao() {
    if (trafficStatisticDao != null) {
      return trafficStatisticDao;
    } else {
      synchronized(this) {
        if(trafficStatisticDao == null) {
          trafficStatisticDao = new TrafficStatisticDaoImpl(this);
        }
        return trafficStatisticDao;
      }
    }
  }
}
