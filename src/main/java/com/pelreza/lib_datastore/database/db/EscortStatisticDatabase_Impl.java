package com.pelreza.lib_datastore.database.db;

import app.dao.DailyRecordDao;
import app.dao.TrafficStatisticDaoImpl;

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
public final class EscortStatisticDatabase_Impl extends EscortStatisticDatabase {
  // Cached DAO instance. It is volatile so that a thread reading it outside the lock in
  // getEscortStatisticDao sees a fully built object once another thread has published it.
  public volatile DailyRecordDao trafficStatisticDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Version 1 is passed to the delegate. The two strings after the delegate are the current and
    // fallback identity hashes that RoomOpenHelper compares with the value stored in
    // room_master_table.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Runs only when the file is first created. The primary key spans date, traffic_type and
        // tag together, so one row exists per combination of those three. bytes and update_time
        // are plain non-key values.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `traffic_statistic` (`date` TEXT NOT NULL, `traffic_type` INTEGER NOT NULL, `tag` TEXT NOT NULL, `bytes` INTEGER NOT NULL, `update_time` INTEGER NOT NULL, PRIMARY KEY(`date`, `traffic_type`, `tag`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 stores the identity hash that later opens check. INSERT OR REPLACE keeps that row
        // unique.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '630512d0dda8b18d3f3d14411e283b6e')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Used by destructive migration. Registered callbacks are notified after the table is
        // dropped.
        _db.execSQL("DROP TABLE IF EXISTS `traffic_statistic`");
        if (EscortStatisticDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = EscortStatisticDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            EscortStatisticDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (EscortStatisticDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = EscortStatisticDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            EscortStatisticDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is stored before the tracker is initialised and before user callbacks
        // run, so both can rely on it.
        EscortStatisticDatabase_Impl.this.mDatabase = _db;
        EscortStatisticDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (EscortStatisticDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = EscortStatisticDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            EscortStatisticDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Clears full-text-search sync triggers before any migration step runs.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Compares the expected traffic_statistic schema with the one found in the database.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsTrafficStatistic = new HashMap<String, TableInfo.Column>(5);
        // The fourth argument is the position within the primary key. date=1, traffic_type=2 and
        // tag=3 match the order PRIMARY KEY(`date`, `traffic_type`, `tag`). A file whose key lists
        // these columns in another order would compare unequal and fail validation.
        _columnsTrafficStatistic.put("date", new TableInfo.Column("date", "TEXT", true, 1, null, 1));
        _columnsTrafficStatistic.put("traffic_type", new TableInfo.Column("traffic_type", "INTEGER", true, 2, null, 1));
        _columnsTrafficStatistic.put("tag", new TableInfo.Column("tag", "TEXT", true, 3, null, 1));
        // Position 0 marks bytes and update_time as non-key columns. Like the key columns, they
        // are declared NOT NULL with no default.
        _columnsTrafficStatistic.put("bytes", new TableInfo.Column("bytes", "INTEGER", true, 0, null, 1));
        _columnsTrafficStatistic.put("update_time", new TableInfo.Column("update_time", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTrafficStatistic = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTrafficStatistic = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTrafficStatistic = new TableInfo("traffic_statistic", _columnsTrafficStatistic, _foreignKeysTrafficStatistic, _indicesTrafficStatistic);
        final TableInfo _existingTrafficStatistic = TableInfo.read(_db, "traffic_statistic");
        // On mismatch the message shows both the expected and the found schema, and RoomOpenHelper
        // refuses the open with it.
        if (!_infoTrafficStatistic.equals(_existingTrafficStatistic)) {
          return new RoomOpenHelper.ValidationResult(false, "traffic_statistic(com.pelreza.lib_datastore.entity.TrafficStatisticEntity).\n"
                  + " Expected:\n" + _infoTrafficStatistic + "\n"
                  + " Found:\n" + _existingTrafficStatistic);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "630512d0dda8b18d3f3d14411e283b6e", "cbd50e6e57a5ccebd79309b25cf31745");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    // The factory chosen in the configuration supplies the concrete SQLite implementation. Every
    // create, upgrade and open event reaches the delegate above through the callback.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only traffic_statistic is tracked. There are no shadow tables or views to map.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "traffic_statistic");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread, because deleting, checkpointing and vacuuming block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // endTransaction in the finally block always closes the transaction, even if this delete
      // throws.
      _db.execSQL("DELETE FROM `traffic_statistic`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A full checkpoint moves the write-ahead log into the main file first, so VACUUM can then
      // rebuild the file and release the freed space.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite rejects VACUUM inside a transaction. It is skipped when an outer transaction opened
      // by the caller is still active.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // The key is the DAO interface. The list comes from the implementation and names the
    // converters it needs supplied.
    _typeConvertersMap.put(DailyRecordDao.class, TrafficStatisticDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // Version 1 has no automatic migrations. This list and the spec set above are both empty.
    return Arrays.asList();
  }

  // Lazily creates the DAO, double-checked under the instance lock.
  @Override
  public DailyRecordDao getEscortStatisticDao() {
    // The unlocked read serves every call after the first. The second check inside the lock stops
    // two racing threads from each building a DAO.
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
