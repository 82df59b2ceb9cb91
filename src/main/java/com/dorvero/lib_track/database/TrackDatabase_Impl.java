package com.dorvero.lib_track.database;

import app.track.BehaviorDaoImpl;
import app.track.PageStayDao;
import app.track.PageStayDaoImpl;
import app.track.RecordDao;
import app.track.StayOnlineDao;
import app.track.StayOnlineDaoImpl;
import app.track.TrackingEventDao;
import app.track.TrackingEventDaoImpl;

import g4.i_2;
import g4.j_2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import x3.q_2;
import x3.w_2;
import x3.y_2;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TrackDatabase_Impl extends TrackDatabase {
  // Volatile so that the unlocked first read in each getter sees a DAO fully built by another
  // thread.
  public volatile RecordDao behaviorDao;

  public volatile TrackingEventDao onlineDao;

  public volatile StayOnlineDao stayOnlinePageDao;

  public volatile PageStayDao stayOnlineAppDao;

  @Override
  public q_2 g() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new q_2(this, _shadowTablesMap, _viewTables, "table_behavior","table_online","table_stay_online_page","table_stay_online_app");
  }

  @Override
  public j_2 h(final x3.f_2 config) {
    final y_2 _openCallback = new y_2(config, new y_2.b_2(1) {
      @Override
      public void a(final i_2 db) {
        db.x("CREATE TABLE IF NOT EXISTS `table_behavior` (`transaction_id` TEXT NOT NULL, `sdk_id` TEXT, `device_id` TEXT, `time` INTEGER NOT NULL, `page` TEXT, `segment` TEXT, `action` TEXT, `event` TEXT, `resource` TEXT, `resource_type` TEXT, `sdk_ver` TEXT, `extra_param` TEXT, PRIMARY KEY(`transaction_id`))");
        db.x("CREATE TABLE IF NOT EXISTS `table_online` (`transaction_id` TEXT NOT NULL, `sdk_id` TEXT, `device_id` TEXT, `time` INTEGER NOT NULL, `page` TEXT, `action` INTEGER NOT NULL, `sdk_ver` TEXT, `stay_time` INTEGER NOT NULL, `extra_param` TEXT, PRIMARY KEY(`transaction_id`))");
        db.x("CREATE TABLE IF NOT EXISTS `table_stay_online_page` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `transaction_id` TEXT, `sdk_id` TEXT, `device_id` TEXT, `time` INTEGER NOT NULL, `page` TEXT, `action` INTEGER NOT NULL, `sdk_ver` TEXT, `stay_time` INTEGER NOT NULL, `extra_param` TEXT)");
        db.x("CREATE TABLE IF NOT EXISTS `table_stay_online_app` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `transaction_id` TEXT, `sdk_id` TEXT, `device_id` TEXT, `time` INTEGER NOT NULL, `page` TEXT, `action` INTEGER NOT NULL, `sdk_ver` TEXT, `stay_time` INTEGER NOT NULL, `extra_param` TEXT)");
        db.x("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row at id 42. This hash is the same literal as the
        // first hash passed to y_2 below, so change both together.
        db.x("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ad9319dbfed0f70b9a4d4165b951607a')");
      }

      @Override
      public void b(final i_2 db) {
        // All tracked rows are lost here. Callbacks in h run only after all four tables are gone.
        db.x("DROP TABLE IF EXISTS `table_behavior`");
        db.x("DROP TABLE IF EXISTS `table_online`");
        db.x("DROP TABLE IF EXISTS `table_stay_online_page`");
        db.x("DROP TABLE IF EXISTS `table_stay_online_app`");
        if (TrackDatabase_Impl.this.h != null) {
          for (int i = 0, _size = TrackDatabase_Impl.this.h.size(); i < _size; i++) {
            ((w_2.b_2) TrackDatabase_Impl.this.h.get(i)).b(db);
          }
        }
      }

      @Override
      public void c(final i_2 db) {
        // h may be null when no callbacks were registered, so every loop over it is guarded.
        if (TrackDatabase_Impl.this.h != null) {
          for (int i = 0, _size = TrackDatabase_Impl.this.h.size(); i < _size; i++) {
            ((w_2.b_2) TrackDatabase_Impl.this.h.get(i)).a(db);
          }
        }
      }

      @Override
      public void d(final i_2 db) {
        // Field a is set first so that it already holds db when v and the callbacks run.
        TrackDatabase_Impl.this.a = db;
        TrackDatabase_Impl.this.v(db);
        if (TrackDatabase_Impl.this.h != null) {
          for (int i = 0, _size = TrackDatabase_Impl.this.h.size(); i < _size; i++) {
            ((w_2.b_2) TrackDatabase_Impl.this.h.get(i)).c(db);
          }
        }
      }

      @Override
      public void e(final i_2 db) {
      }

      @Override
      public void f(final i_2 db) {
        e4.b_2.a(db);
      }

      @Override
      public y_2.c_2 g(final i_2 db) {
        // Checks each table against its expected schema in a fixed order. The first mismatch
        // returns false with both schemas in the message, and later tables are not checked. In
        // each a_2 the third argument is true exactly for NOT NULL columns. The fourth is 1 for
        // the primary key column and 0 otherwise, per the DDL above.
        final HashMap<String, e4.e_2.a_2> _columnsBehavior = new HashMap<String, e4.e_2.a_2>(12);
        _columnsBehavior.put("transaction_id", new e4.e_2.a_2("transaction_id", "TEXT", true, 1, null, 1));
        _columnsBehavior.put("sdk_id", new e4.e_2.a_2("sdk_id", "TEXT", false, 0, null, 1));
        _columnsBehavior.put("device_id", new e4.e_2.a_2("device_id", "TEXT", false, 0, null, 1));
        _columnsBehavior.put("time", new e4.e_2.a_2("time", "INTEGER", true, 0, null, 1));
        _columnsBehavior.put("page", new e4.e_2.a_2("page", "TEXT", false, 0, null, 1));
        _columnsBehavior.put("segment", new e4.e_2.a_2("segment", "TEXT", false, 0, null, 1));
        // Action is nullable TEXT here but INTEGER NOT NULL in the other three tables. Each map
        // follows its own table's DDL, not a shared layout.
        _columnsBehavior.put("action", new e4.e_2.a_2("action", "TEXT", false, 0, null, 1));
        _columnsBehavior.put("event", new e4.e_2.a_2("event", "TEXT", false, 0, null, 1));
        _columnsBehavior.put("resource", new e4.e_2.a_2("resource", "TEXT", false, 0, null, 1));
        _columnsBehavior.put("resource_type", new e4.e_2.a_2("resource_type", "TEXT", false, 0, null, 1));
        _columnsBehavior.put("sdk_ver", new e4.e_2.a_2("sdk_ver", "TEXT", false, 0, null, 1));
        _columnsBehavior.put("extra_param", new e4.e_2.a_2("extra_param", "TEXT", false, 0, null, 1));
        // The DDL declares no foreign keys or indices. Adding one there without adding it to these
        // sets makes validation fail.
        final HashSet<e4.e_2.c_2> _foreignKeysBehavior = new HashSet<e4.e_2.c_2>(0);
        final HashSet<e4.e_2.e_3> _indicesBehavior = new HashSet<e4.e_2.e_3>(0);
        final e4.e_2 _infoBehavior = new e4.e_2("table_behavior", _columnsBehavior, _foreignKeysBehavior, _indicesBehavior);
        final e4.e_2 _existingBehavior = e4.e_2.a(db, "table_behavior");
        if (!_infoBehavior.equals( _existingBehavior)) {
          return new y_2.c_2(false, "table_behavior(com.dorvero.lib_track.database.entity.BehaviorEntity).\n"
                  + " Expected:\n" + _infoBehavior + "\n"
                  + " Found:\n" + _existingBehavior);
        }
        final HashMap<String, e4.e_2.a_2> _columnsOnline = new HashMap<String, e4.e_2.a_2>(9);
        // Transaction_id is the primary key here, so a second row with the same id cannot sit
        // beside the first.
        _columnsOnline.put("transaction_id", new e4.e_2.a_2("transaction_id", "TEXT", true, 1, null, 1));
        _columnsOnline.put("sdk_id", new e4.e_2.a_2("sdk_id", "TEXT", false, 0, null, 1));
        _columnsOnline.put("device_id", new e4.e_2.a_2("device_id", "TEXT", false, 0, null, 1));
        _columnsOnline.put("time", new e4.e_2.a_2("time", "INTEGER", true, 0, null, 1));
        _columnsOnline.put("page", new e4.e_2.a_2("page", "TEXT", false, 0, null, 1));
        _columnsOnline.put("action", new e4.e_2.a_2("action", "INTEGER", true, 0, null, 1));
        _columnsOnline.put("sdk_ver", new e4.e_2.a_2("sdk_ver", "TEXT", false, 0, null, 1));
        _columnsOnline.put("stay_time", new e4.e_2.a_2("stay_time", "INTEGER", true, 0, null, 1));
        _columnsOnline.put("extra_param", new e4.e_2.a_2("extra_param", "TEXT", false, 0, null, 1));
        final HashSet<e4.e_2.c_2> _foreignKeysOnline = new HashSet<e4.e_2.c_2>(0);
        final HashSet<e4.e_2.e_3> _indicesOnline = new HashSet<e4.e_2.e_3>(0);
        final e4.e_2 _infoOnline = new e4.e_2("table_online", _columnsOnline, _foreignKeysOnline, _indicesOnline);
        final e4.e_2 _existingOnline = e4.e_2.a(db, "table_online");
        if (!_infoOnline.equals( _existingOnline)) {
          return new y_2.c_2(false, "table_online(com.dorvero.lib_track.database.entity.OnlineEntity).\n"
                  + " Expected:\n" + _infoOnline + "\n"
                  + " Found:\n" + _existingOnline);
        }
        final HashMap<String, e4.e_2.a_2> _columnsStayOnlinePage = new HashMap<String, e4.e_2.a_2>(10);
        // In both stay tables the key is the autoincrement id and transaction_id is nullable.
        // Duplicate or missing transaction ids are therefore accepted.
        _columnsStayOnlinePage.put("id", new e4.e_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsStayOnlinePage.put("transaction_id", new e4.e_2.a_2("transaction_id", "TEXT", false, 0, null, 1));
        _columnsStayOnlinePage.put("sdk_id", new e4.e_2.a_2("sdk_id", "TEXT", false, 0, null, 1));
        _columnsStayOnlinePage.put("device_id", new e4.e_2.a_2("device_id", "TEXT", false, 0, null, 1));
        _columnsStayOnlinePage.put("time", new e4.e_2.a_2("time", "INTEGER", true, 0, null, 1));
        _columnsStayOnlinePage.put("page", new e4.e_2.a_2("page", "TEXT", false, 0, null, 1));
        _columnsStayOnlinePage.put("action", new e4.e_2.a_2("action", "INTEGER", true, 0, null, 1));
        _columnsStayOnlinePage.put("sdk_ver", new e4.e_2.a_2("sdk_ver", "TEXT", false, 0, null, 1));
        _columnsStayOnlinePage.put("stay_time", new e4.e_2.a_2("stay_time", "INTEGER", true, 0, null, 1));
        _columnsStayOnlinePage.put("extra_param", new e4.e_2.a_2("extra_param", "TEXT", false, 0, null, 1));
        final HashSet<e4.e_2.c_2> _foreignKeysStayOnlinePage = new HashSet<e4.e_2.c_2>(0);
        final HashSet<e4.e_2.e_3> _indicesStayOnlinePage = new HashSet<e4.e_2.e_3>(0);
        final e4.e_2 _infoStayOnlinePage = new e4.e_2("table_stay_online_page", _columnsStayOnlinePage, _foreignKeysStayOnlinePage, _indicesStayOnlinePage);
        final e4.e_2 _existingStayOnlinePage = e4.e_2.a(db, "table_stay_online_page");
        if (!_infoStayOnlinePage.equals( _existingStayOnlinePage)) {
          return new y_2.c_2(false, "table_stay_online_page(com.dorvero.lib_track.database.entity.PageStayOnlineEntity).\n"
                  + " Expected:\n" + _infoStayOnlinePage + "\n"
                  + " Found:\n" + _existingStayOnlinePage);
        }
        final HashMap<String, e4.e_2.a_2> _columnsStayOnlineApp = new HashMap<String, e4.e_2.a_2>(10);
        _columnsStayOnlineApp.put("id", new e4.e_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsStayOnlineApp.put("transaction_id", new e4.e_2.a_2("transaction_id", "TEXT", false, 0, null, 1));
        _columnsStayOnlineApp.put("sdk_id", new e4.e_2.a_2("sdk_id", "TEXT", false, 0, null, 1));
        _columnsStayOnlineApp.put("device_id", new e4.e_2.a_2("device_id", "TEXT", false, 0, null, 1));
        _columnsStayOnlineApp.put("time", new e4.e_2.a_2("time", "INTEGER", true, 0, null, 1));
        _columnsStayOnlineApp.put("page", new e4.e_2.a_2("page", "TEXT", false, 0, null, 1));
        _columnsStayOnlineApp.put("action", new e4.e_2.a_2("action", "INTEGER", true, 0, null, 1));
        _columnsStayOnlineApp.put("sdk_ver", new e4.e_2.a_2("sdk_ver", "TEXT", false, 0, null, 1));
        _columnsStayOnlineApp.put("stay_time", new e4.e_2.a_2("stay_time", "INTEGER", true, 0, null, 1));
        _columnsStayOnlineApp.put("extra_param", new e4.e_2.a_2("extra_param", "TEXT", false, 0, null, 1));
        final HashSet<e4.e_2.c_2> _foreignKeysStayOnlineApp = new HashSet<e4.e_2.c_2>(0);
        final HashSet<e4.e_2.e_3> _indicesStayOnlineApp = new HashSet<e4.e_2.e_3>(0);
        final e4.e_2 _infoStayOnlineApp = new e4.e_2("table_stay_online_app", _columnsStayOnlineApp, _foreignKeysStayOnlineApp, _indicesStayOnlineApp);
        final e4.e_2 _existingStayOnlineApp = e4.e_2.a(db, "table_stay_online_app");
        if (!_infoStayOnlineApp.equals( _existingStayOnlineApp)) {
          return new y_2.c_2(false, "table_stay_online_app(com.dorvero.lib_track.database.entity.AppStayOnlineEntity).\n"
                  + " Expected:\n" + _infoStayOnlineApp + "\n"
                  + " Found:\n" + _existingStayOnlineApp);
        }
        // Reached only when all four tables matched.
        return new y_2.c_2(true, null);
      }
    }, "ad9319dbfed0f70b9a4d4165b951607a", "2f842992cfa0a77db851bedf1431077a");
    final j_2.b_2 _sqliteConfig = j_2.b_2.a(config.a).d(config.b).c(_openCallback).b();
    final j_2 _helper = config.c.a(_sqliteConfig);
    return _helper;
  }

  // Double-checked locking on this instance: at most one DAO per database, created on first use.
  // The other three getters follow the same pattern.
  @Override
  public PageStayDao getStayOnlineAppDao() {
    if (stayOnlineAppDao != null) {
      return stayOnlineAppDao;
    } else {
      synchronized(this) {
        // Re-checked under the lock because two threads can both pass the unlocked null check.
        if(stayOnlineAppDao == null) {
          stayOnlineAppDao = new PageStayDaoImpl(this);
        }
        return stayOnlineAppDao;
      }
    }
  }

  @Override
  public RecordDao getBehaviorDao() {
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

  @Override
  public TrackingEventDao getOnlineDao() {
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

  @Override
  public StayOnlineDao getStayOnlinePageDao() {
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
