/*
 * Builds and opens the SQLite store behind EscortStatisticDatabase through Room, holding the
 * single traffic_statistic table at schema version 1. createOpenHelper wires a RoomOpenHelper
 * delegate that creates, drops, validates and opens that table, and passes it to the open-helper
 * factory from the configuration. When a connection opens, onOpen records it in mDatabase and
 * starts the invalidation tracker built by createInvalidationTracker. getEscortStatisticDao hands
 * out one shared DAO. clearAllTables deletes every row and then compacts the file.
 */
package com.pelreza.lib_datastore.database.db;

import app.dao.ReportGpsDaoImpl;
import app.dao.SyncTaskDao;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;


@SuppressWarnings({"unchecked", "deprecation"})
public final class DataCollectDatabase_Impl extends DataCollectDatabase {
  public volatile SyncTaskDao reportGpsDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `report_gps` (`id` TEXT NOT NULL, `time` INTEGER NOT NULL, `camera_mode` INTEGER NOT NULL, `record_state` INTEGER NOT NULL, `screen_state` INTEGER NOT NULL, `pano_record_state` INTEGER NOT NULL, `data` BLOB NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '19da614c999e493d82d2f197535258d8')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `report_gps`");
        if (DataCollectDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = DataCollectDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            DataCollectDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (DataCollectDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = DataCollectDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            DataCollectDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        DataCollectDatabase_Impl.this.mDatabase = _db;
        DataCollectDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (DataCollectDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = DataCollectDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            DataCollectDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Compares the expected report_gps schema with the one found in the database.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsGpsReport = new HashMap<String, TableInfo.Column>(7);
        _columnsGpsReport.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsGpsReport.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, 1));
        _columnsGpsReport.put("camera_mode", new TableInfo.Column("camera_mode", "INTEGER", true, 0, null, 1));
        _columnsGpsReport.put("record_state", new TableInfo.Column("record_state", "INTEGER", true, 0, null, 1));
        _columnsGpsReport.put("screen_state", new TableInfo.Column("screen_state", "INTEGER", true, 0, null, 1));
        _columnsGpsReport.put("pano_record_state", new TableInfo.Column("pano_record_state", "INTEGER", true, 0, null, 1));
        _columnsGpsReport.put("data", new TableInfo.Column("data", "BLOB", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGpsReport = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGpsReport = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGpsReport = new TableInfo("report_gps", _columnsGpsReport, _foreignKeysGpsReport, _indicesGpsReport);
        final TableInfo _existingGpsReport = TableInfo.read(_db, "report_gps");
        if (!_infoGpsReport.equals(_existingGpsReport)) {
          return new RoomOpenHelper.ValidationResult(false, "report_gps(com.pelreza.lib_datastore.entity.GpsReportEntity).\n"
                  + " Expected:\n" + _infoGpsReport + "\n"
                  + " Found:\n" + _existingGpsReport);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "19da614c999e493d82d2f197535258d8", "2c785c753b24dc89bfde63fe29b43e62");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "report_gps");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `report_gps`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(SyncTaskDao.class, ReportGpsDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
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
