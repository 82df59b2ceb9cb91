/*
 * Implements the Room database for four tracking tables. It builds the SQLite open helper whose
 * delegate creates, drops, validates and opens the schema, and it hands out one lazily built DAO
 * per table group. The Room runtime calls createOpenHelper and createInvalidationTracker while
 * setting the database up. The delegate's onOpen stores the opened handle in mDatabase before
 * callbacks run. The four DAO fields are shared by every thread using this instance and are filled
 * under a lock on it, while clearAllTables empties every table in one transaction and then
 * compacts the file.
 */
package com.dorvero.lib_track.database;

import app.track.BehaviorDaoImpl;
import app.track.PageStayDao;
import app.track.PageStayDaoImpl;
import app.track.RecordDao;
import app.track.StayOnlineDao;
import app.track.StayOnlineDaoImpl;
import app.track.TrackingEventDao;
import app.track.TrackingEventDaoImpl;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;


@SuppressWarnings({"unchecked", "deprecation"})
public final class TrackDatabase_Impl extends TrackDatabase {
  // Each DAO field starts null and is set at most once by its getter below; volatile lets the
  // unlocked first read see a fully built instance that another thread published.
  public volatile RecordDao behaviorDao;

  public volatile TrackingEventDao onlineDao;

  // Filled and returned by pageStayDao, while stayOnlineAppDao below is filled and returned by
  // appStayDao.
  public volatile StayOnlineDao stayOnlinePageDao;

  public volatile PageStayDao stayOnlineAppDao;

  // Tells the tracker which tables to watch so that observers hear when any of the four tables
  // changes; the empty maps mean there are no shadow tables and no views to map onto base tables.
  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These names must match the tables created in createAllTables, since the tracker only reports
    // changes to the tables listed here.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "table_behavior","table_online","table_stay_online_page","table_stay_online_app");
  }

  @Override
  public void clearAllTables() {
    // Fails on the main thread unless the database was built to allow main-thread queries, because
    // the deletes and VACUUM below can take long.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All four deletes share one transaction: if any throws, setTransactionSuccessful is skipped
      // and endTransaction rolls the others back, so the tables are emptied together or not at
      // all.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `table_behavior`");
      _db.execSQL("DELETE FROM `table_online`");
      _db.execSQL("DELETE FROM `table_stay_online_page`");
      _db.execSQL("DELETE FROM `table_stay_online_app`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs even when the deletes failed; the full checkpoint copies the write-ahead log into the
      // main file before VACUUM rebuilds it to reclaim freed pages.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it is skipped if a caller's outer
      // transaction is still open, and then the file is not shrunk.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
    // Version 1 of the schema. The two strings after the delegate are the identity hash and a
    // legacy hash, which RoomOpenHelper checks against the value stored in room_master_table when
    // it opens an existing file.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase db) {
        // table_behavior and table_online are keyed by a non-null text transaction_id, so a second
        // row with the same id conflicts with the first, while the two stay tables below use an
        // autoincrement integer id and allow null or repeated transaction_id.
        db.execSQL("CREATE TABLE IF NOT EXISTS `table_behavior` (`transaction_id` TEXT NOT NULL, `sdk_id` TEXT, `device_id` TEXT, `time` INTEGER NOT NULL, `page` TEXT, `segment` TEXT, `action` TEXT, `event` TEXT, `resource` TEXT, `resource_type` TEXT, `sdk_ver` TEXT, `extra_param` TEXT, PRIMARY KEY(`transaction_id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `table_online` (`transaction_id` TEXT NOT NULL, `sdk_id` TEXT, `device_id` TEXT, `time` INTEGER NOT NULL, `page` TEXT, `action` INTEGER NOT NULL, `sdk_ver` TEXT, `stay_time` INTEGER NOT NULL, `extra_param` TEXT, PRIMARY KEY(`transaction_id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `table_stay_online_page` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `transaction_id` TEXT, `sdk_id` TEXT, `device_id` TEXT, `time` INTEGER NOT NULL, `page` TEXT, `action` INTEGER NOT NULL, `sdk_ver` TEXT, `stay_time` INTEGER NOT NULL, `extra_param` TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `table_stay_online_app` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `transaction_id` TEXT, `sdk_id` TEXT, `device_id` TEXT, `time` INTEGER NOT NULL, `page` TEXT, `action` INTEGER NOT NULL, `sdk_ver` TEXT, `stay_time` INTEGER NOT NULL, `extra_param` TEXT)");
        // room_master_table holds the schema hash that Room reads back on later opens.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row at id 42. This hash is the same literal as the
        // first hash passed to RoomOpenHelper below, so change both together.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ad9319dbfed0f70b9a4d4165b951607a')");
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase db) {
        // All tracked rows are lost here. Callbacks in mCallbacks run only after all four tables are gone.
        db.execSQL("DROP TABLE IF EXISTS `table_behavior`");
        db.execSQL("DROP TABLE IF EXISTS `table_online`");
        db.execSQL("DROP TABLE IF EXISTS `table_stay_online_page`");
        db.execSQL("DROP TABLE IF EXISTS `table_stay_online_app`");
        if (TrackDatabase_Impl.this.mCallbacks != null) {
          for (int i = 0, _size = TrackDatabase_Impl.this.mCallbacks.size(); i < _size; i++) {
            TrackDatabase_Impl.this.mCallbacks.get(i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(final SupportSQLiteDatabase db) {
        // mCallbacks may be null when no callbacks were registered, so every loop over it is guarded.
        if (TrackDatabase_Impl.this.mCallbacks != null) {
          for (int i = 0, _size = TrackDatabase_Impl.this.mCallbacks.size(); i < _size; i++) {
            TrackDatabase_Impl.this.mCallbacks.get(i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(final SupportSQLiteDatabase db) {
        // mDatabase is set first so that it already holds db when internalInitInvalidationTracker and the callbacks run.
        TrackDatabase_Impl.this.mDatabase = db;
        // Sets up the invalidation tracker on this connection before any callback can run queries
        // on it.
        TrackDatabase_Impl.this.internalInitInvalidationTracker(db);
        if (TrackDatabase_Impl.this.mCallbacks != null) {
          for (int i = 0, _size = TrackDatabase_Impl.this.mCallbacks.size(); i < _size; i++) {
            TrackDatabase_Impl.this.mCallbacks.get(i).onOpen(db);
          }
        }
      }

      @Override
      public void onPostMigrate(final SupportSQLiteDatabase db) {
      }

      // Runs before any migration step and removes Room's FTS sync triggers so migrations can
      // alter the tables those triggers would reference; this schema itself defines no FTS tables.
      @Override
      public void onPreMigrate(final SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
        // Checks each table against its expected schema in a fixed order. The first mismatch
        // returns false with both schemas in the message, and later tables are not checked. In
        // each TableInfo.Column the third argument is true exactly for NOT NULL columns. The fourth is 1 for
        // the primary key column and 0 otherwise, per the DDL above.
        final HashMap<String, TableInfo.Column> _columnsBehavior = new HashMap<String, TableInfo.Column>(12);
        // The null fifth argument means no DEFAULT clause is expected, matching the DDL; a default
        // added to a column in createAllTables must also appear here or validation fails.
        _columnsBehavior.put("transaction_id", new TableInfo.Column("transaction_id", "TEXT", true, 1, null, 1));
        _columnsBehavior.put("sdk_id", new TableInfo.Column("sdk_id", "TEXT", false, 0, null, 1));
        _columnsBehavior.put("device_id", new TableInfo.Column("device_id", "TEXT", false, 0, null, 1));
        _columnsBehavior.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, 1));
        _columnsBehavior.put("page", new TableInfo.Column("page", "TEXT", false, 0, null, 1));
        _columnsBehavior.put("segment", new TableInfo.Column("segment", "TEXT", false, 0, null, 1));
        _columnsBehavior.put("action", new TableInfo.Column("action", "TEXT", false, 0, null, 1));
        _columnsBehavior.put("event", new TableInfo.Column("event", "TEXT", false, 0, null, 1));
        _columnsBehavior.put("resource", new TableInfo.Column("resource", "TEXT", false, 0, null, 1));
        _columnsBehavior.put("resource_type", new TableInfo.Column("resource_type", "TEXT", false, 0, null, 1));
        _columnsBehavior.put("sdk_ver", new TableInfo.Column("sdk_ver", "TEXT", false, 0, null, 1));
        _columnsBehavior.put("extra_param", new TableInfo.Column("extra_param", "TEXT", false, 0, null, 1));
        // Empty sets: the table on disk must have no foreign keys and no indices, or equals fails.
        final HashSet<TableInfo.ForeignKey> _foreignKeysBehavior = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBehavior = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBehavior = new TableInfo("table_behavior", _columnsBehavior, _foreignKeysBehavior, _indicesBehavior);
        final TableInfo _existingBehavior = TableInfo.read(db, "table_behavior");
        if (!_infoBehavior.equals( _existingBehavior)) {
          // The message names the entity class mapped to this table, so a maintainer can see which
          // definition no longer matches the file on disk.
          return new RoomOpenHelper.ValidationResult(false, "table_behavior(com.dorvero.lib_track.database.entity.BehaviorEntity).\n"
                  + " Expected:\n" + _infoBehavior + "\n"
                  + " Found:\n" + _existingBehavior);
        }
        // table_online has nine columns, where action and stay_time are non-null integers, unlike
        // the text action column of table_behavior.
        final HashMap<String, TableInfo.Column> _columnsOnline = new HashMap<String, TableInfo.Column>(9);
        _columnsOnline.put("transaction_id", new TableInfo.Column("transaction_id", "TEXT", true, 1, null, 1));
        _columnsOnline.put("sdk_id", new TableInfo.Column("sdk_id", "TEXT", false, 0, null, 1));
        _columnsOnline.put("device_id", new TableInfo.Column("device_id", "TEXT", false, 0, null, 1));
        _columnsOnline.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, 1));
        _columnsOnline.put("page", new TableInfo.Column("page", "TEXT", false, 0, null, 1));
        _columnsOnline.put("action", new TableInfo.Column("action", "INTEGER", true, 0, null, 1));
        _columnsOnline.put("sdk_ver", new TableInfo.Column("sdk_ver", "TEXT", false, 0, null, 1));
        _columnsOnline.put("stay_time", new TableInfo.Column("stay_time", "INTEGER", true, 0, null, 1));
        _columnsOnline.put("extra_param", new TableInfo.Column("extra_param", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOnline = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOnline = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoOnline = new TableInfo("table_online", _columnsOnline, _foreignKeysOnline, _indicesOnline);
        final TableInfo _existingOnline = TableInfo.read(db, "table_online");
        // For example, a file whose table_online lacks stay_time reads back eight columns against
        // nine expected, so this returns false naming OnlineEntity and neither stay table is read.
        if (!_infoOnline.equals( _existingOnline)) {
          return new RoomOpenHelper.ValidationResult(false, "table_online(com.dorvero.lib_track.database.entity.OnlineEntity).\n"
                  + " Expected:\n" + _infoOnline + "\n"
                  + " Found:\n" + _existingOnline);
        }
        // The page and app stay tables expect identical ten-column layouts, with id as the INTEGER
        // key and a nullable transaction_id, so a change to one stay table's DDL has to be
        // mirrored in its own map.
        final HashMap<String, TableInfo.Column> _columnsStayOnlinePage = new HashMap<String, TableInfo.Column>(10);
        _columnsStayOnlinePage.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsStayOnlinePage.put("transaction_id", new TableInfo.Column("transaction_id", "TEXT", false, 0, null, 1));
        _columnsStayOnlinePage.put("sdk_id", new TableInfo.Column("sdk_id", "TEXT", false, 0, null, 1));
        _columnsStayOnlinePage.put("device_id", new TableInfo.Column("device_id", "TEXT", false, 0, null, 1));
        _columnsStayOnlinePage.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, 1));
        _columnsStayOnlinePage.put("page", new TableInfo.Column("page", "TEXT", false, 0, null, 1));
        _columnsStayOnlinePage.put("action", new TableInfo.Column("action", "INTEGER", true, 0, null, 1));
        _columnsStayOnlinePage.put("sdk_ver", new TableInfo.Column("sdk_ver", "TEXT", false, 0, null, 1));
        _columnsStayOnlinePage.put("stay_time", new TableInfo.Column("stay_time", "INTEGER", true, 0, null, 1));
        _columnsStayOnlinePage.put("extra_param", new TableInfo.Column("extra_param", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStayOnlinePage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStayOnlinePage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStayOnlinePage = new TableInfo("table_stay_online_page", _columnsStayOnlinePage, _foreignKeysStayOnlinePage, _indicesStayOnlinePage);
        final TableInfo _existingStayOnlinePage = TableInfo.read(db, "table_stay_online_page");
        if (!_infoStayOnlinePage.equals( _existingStayOnlinePage)) {
          return new RoomOpenHelper.ValidationResult(false, "table_stay_online_page(com.dorvero.lib_track.database.entity.PageStayOnlineEntity).\n"
                  + " Expected:\n" + _infoStayOnlinePage + "\n"
                  + " Found:\n" + _existingStayOnlinePage);
        }
        final HashMap<String, TableInfo.Column> _columnsStayOnlineApp = new HashMap<String, TableInfo.Column>(10);
        _columnsStayOnlineApp.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsStayOnlineApp.put("transaction_id", new TableInfo.Column("transaction_id", "TEXT", false, 0, null, 1));
        _columnsStayOnlineApp.put("sdk_id", new TableInfo.Column("sdk_id", "TEXT", false, 0, null, 1));
        _columnsStayOnlineApp.put("device_id", new TableInfo.Column("device_id", "TEXT", false, 0, null, 1));
        _columnsStayOnlineApp.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, 1));
        _columnsStayOnlineApp.put("page", new TableInfo.Column("page", "TEXT", false, 0, null, 1));
        _columnsStayOnlineApp.put("action", new TableInfo.Column("action", "INTEGER", true, 0, null, 1));
        _columnsStayOnlineApp.put("sdk_ver", new TableInfo.Column("sdk_ver", "TEXT", false, 0, null, 1));
        _columnsStayOnlineApp.put("stay_time", new TableInfo.Column("stay_time", "INTEGER", true, 0, null, 1));
        _columnsStayOnlineApp.put("extra_param", new TableInfo.Column("extra_param", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStayOnlineApp = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStayOnlineApp = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStayOnlineApp = new TableInfo("table_stay_online_app", _columnsStayOnlineApp, _foreignKeysStayOnlineApp, _indicesStayOnlineApp);
        final TableInfo _existingStayOnlineApp = TableInfo.read(db, "table_stay_online_app");
        if (!_infoStayOnlineApp.equals( _existingStayOnlineApp)) {
          return new RoomOpenHelper.ValidationResult(false, "table_stay_online_app(com.dorvero.lib_track.database.entity.AppStayOnlineEntity).\n"
                  + " Expected:\n" + _infoStayOnlineApp + "\n"
                  + " Found:\n" + _existingStayOnlineApp);
        }
        // Reached only when all four tables match; true lets the open proceed with no message.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "ad9319dbfed0f70b9a4d4165b951607a", "2f842992cfa0a77db851bedf1431077a");
    // Builds the SQLite helper from the context and database name in config, with the
    // RoomOpenHelper as its callback so the delegate methods above run on create, upgrade and
    // open; a null name gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    // The factory supplied in config decides which SQLite implementation backs the helper.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Lazily builds the PageStayDaoImpl on the first call and returns the same instance afterwards;
  // the null check is repeated inside the lock so two threads racing past the first check still
  // create only one.
  @Override
  public PageStayDao appStayDao() {
    if (stayOnlineAppDao != null) {
      return stayOnlineAppDao;
    } else {
      synchronized(this) {
        if(stayOnlineAppDao == null) {
          stayOnlineAppDao = new PageStayDaoImpl(this);
        }
        return stayOnlineAppDao;
      }
    }
  }

  // Same double-checked pattern: returns the single BehaviorDaoImpl for this database, creating it
  // on first use.
  @Override
  public RecordDao behaviorDao() {
    if (behaviorDao != null) {
      return behaviorDao;
    } else {
      synchronized(this) {
        if(behaviorDao == null) {
          behaviorDao = new BehaviorDaoImpl(this);
        }
        return behaviorDao;
      }
    }
  }

  // Returns the single TrackingEventDaoImpl, created under the lock on the first call.
  @Override
  public TrackingEventDao onlineDao() {
    if (onlineDao != null) {
      return onlineDao;
    } else {
      synchronized(this) {
        if(onlineDao == null) {
          onlineDao = new TrackingEventDaoImpl(this);
        }
        return onlineDao;
      }
    }
  }

  // Returns the single StayOnlineDaoImpl, which is held in stayOnlinePageDao.
  @Override
  public StayOnlineDao pageStayDao() {
    if (stayOnlinePageDao != null) {
      return stayOnlinePageDao;
    } else {
      synchronized(this) {
        if(stayOnlinePageDao == null) {
          stayOnlinePageDao = new StayOnlineDaoImpl(this);
        }
        return stayOnlinePageDao;
      }
    }
  }
}
