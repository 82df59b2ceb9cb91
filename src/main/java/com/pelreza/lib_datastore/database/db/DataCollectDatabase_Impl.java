package com.pelreza.lib_datastore.database.db;

import app.dao.ReportGpsDaoImpl;
import app.dao.SyncTaskDao;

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
public final class DataCollectDatabase_Impl extends DataCollectDatabase {
  // volatile is what lets the unlocked first check in getDataCollectDao return a fully built DAO;
  // without it another thread could see a partly constructed instance.
  public volatile SyncTaskDao reportGpsDao;

  @Override
  public j_2 h(x3.f_2 config) {
    final y_2 _openCallback = new y_2(config, new y_2.b_2(1) {
      @Override
      public void a(i_2 _db) {
        // Column names, types and NOT NULL flags must agree with the expected schema built in g,
        // or g reports a mismatch for report_gps.
        _db.x("CREATE TABLE IF NOT EXISTS `report_gps` (`id` TEXT NOT NULL, `time` INTEGER NOT NULL, `camera_mode` INTEGER NOT NULL, `record_state` INTEGER NOT NULL, `screen_state` INTEGER NOT NULL, `pano_record_state` INTEGER NOT NULL, `data` BLOB NOT NULL, PRIMARY KEY(`id`))");
        _db.x("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The row with id 42 stores the identity hash, which equals the first hash string passed
        // to the callback below; the two must change together whenever the table definition
        // changes.
        _db.x("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '19da614c999e493d82d2f197535258d8')");
      }

      @Override
      public void b(i_2 _db) {
        // Entries in h are called in list order after the drop; when h is null the loop is
        // skipped.
        _db.x("DROP TABLE IF EXISTS `report_gps`");
        if (DataCollectDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = DataCollectDatabase_Impl.this.h.size(); _i < _size; _i++) {
            ((w_2.b_2) DataCollectDatabase_Impl.this.h.get(_i)).b(_db);
          }
        }
      }

      @Override
      public void c(i_2 _db) {
        if (DataCollectDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = DataCollectDatabase_Impl.this.h.size(); _i < _size; _i++) {
            ((w_2.b_2) DataCollectDatabase_Impl.this.h.get(_i)).a(_db);
          }
        }
      }

      @Override
      public void d(i_2 _db) {
        // The handle is assigned before v and the per-entry calls, so both run with it already
        // set.
        DataCollectDatabase_Impl.this.a = _db;
        DataCollectDatabase_Impl.this.v(_db);
        if (DataCollectDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = DataCollectDatabase_Impl.this.h.size(); _i < _size; _i++) {
            ((w_2.b_2) DataCollectDatabase_Impl.this.h.get(_i)).c(_db);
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

      // Compares the expected report_gps schema with the one found in the database.
      @Override
      public y_2.c_2 g(i_2 _db) {
        final HashMap<String, e4.e_2.a_2> _columnsGpsReport = new HashMap<String, e4.e_2.a_2>(7);
        // The fourth argument is the column's position in the primary key: 1 for id, the only key
        // column, and 0 for every other column.
        _columnsGpsReport.put("id", new e4.e_2.a_2("id", "TEXT", true, 1, null, 1));
        _columnsGpsReport.put("time", new e4.e_2.a_2("time", "INTEGER", true, 0, null, 1));
        _columnsGpsReport.put("camera_mode", new e4.e_2.a_2("camera_mode", "INTEGER", true, 0, null, 1));
        _columnsGpsReport.put("record_state", new e4.e_2.a_2("record_state", "INTEGER", true, 0, null, 1));
        _columnsGpsReport.put("screen_state", new e4.e_2.a_2("screen_state", "INTEGER", true, 0, null, 1));
        _columnsGpsReport.put("pano_record_state", new e4.e_2.a_2("pano_record_state", "INTEGER", true, 0, null, 1));
        _columnsGpsReport.put("data", new e4.e_2.a_2("data", "BLOB", true, 0, null, 1));
        // No foreign keys or indices are expected, so an index that exists only in the stored
        // table also makes the comparison fail.
        final HashSet<e4.e_2.c_2> _foreignKeysGpsReport = new HashSet<e4.e_2.c_2>(0);
        final HashSet<e4.e_2.e_3> _indicesGpsReport = new HashSet<e4.e_2.e_3>(0);
        final e4.e_2 _infoGpsReport = new e4.e_2("report_gps", _columnsGpsReport, _foreignKeysGpsReport, _indicesGpsReport);
        final e4.e_2 _existingGpsReport = e4.e_2.a(_db, "report_gps");
        if (!_infoGpsReport.equals(_existingGpsReport)) {
          return new y_2.c_2(false, "report_gps(com.pelreza.lib_datastore.entity.GpsReportEntity).\n"
                  + " Expected:\n" + _infoGpsReport + "\n"
                  + " Found:\n" + _existingGpsReport);
        }
        return new y_2.c_2(true, null);
      }
    }, "19da614c999e493d82d2f197535258d8", "2c785c753b24dc89bfde63fe29b43e62");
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
    // report_gps is the only table named; the shadow-table and view maps stay empty.
    return new q_2(this, _shadowTablesMap, _viewTables, "report_gps");
  }

  @Override
  public Map<Class<?>, List<Class<?>>> p() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(SyncTaskDao.class, ReportGpsDaoImpl.getRequiredConverters());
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
  public SyncTaskDao getDataCollectDao() {
    if (reportGpsDao != null) {
      return reportGpsDao;
    } else {
      synchronized(this) {
        if(reportGpsDao == null) {
          reportGpsDao = new ReportGpsDaoImpl(this);
        }
        return reportGpsDao;
      }
    }
  }
}
