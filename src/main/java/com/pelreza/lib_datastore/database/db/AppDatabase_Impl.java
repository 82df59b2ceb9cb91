/*
 * Defines the SQLite schema behind AppDatabase and hands out its two DAOs. createOpenHelper builds
 * a RoomOpenHelper at schema version 4 whose delegate creates, drops and checks the media_file and
 * illegal_media_file tables. On each open the delegate turns on foreign keys and starts the
 * invalidation tracker that watches both tables. The DAO getters lazily build one MediaFileDaoImpl
 * and one IllegalMediaFileDaoImpl per database instance, each given this database. clearAllTables
 * empties both tables in one transaction and then compacts the file.
 */
package com.pelreza.lib_datastore.database.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.dao.FileRecordDao;
import app.dao.IllegalMediaFileDaoImpl;
import app.dao.MediaFileDaoImpl;
import app.dao.MediaItemDao;
import media.db.migration.IllegalMediaFileMigration;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Both cached DAOs are volatile, so a value written inside the synchronized getters is seen by
     * threads that read it on the unsynchronized fast path.
     */
    public volatile MediaItemDao mediaDao;

    public volatile FileRecordDao illegalMediaDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // Delegate version 4 is the schema version. The two strings after the delegate are the
        // identity hash and the legacy hash. The identity hash must equal the one that
        // createAllTables stores in room_master_table.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(4) {
            @Override
            public void createAllTables(final SupportSQLiteDatabase db) {
                // file_path is the primary key, and every column except sentry_alert_event is NOT
                // NULL. onValidateSchema must list exactly these columns with the same types and
                // nullability.
                db.execSQL("CREATE TABLE IF NOT EXISTS `media_file` (`file_path` TEXT NOT NULL, `media_type` INTEGER NOT NULL, `length` INTEGER NOT NULL, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `video_rotation` INTEGER NOT NULL, `video_duration` INTEGER NOT NULL, `frame_count` INTEGER NOT NULL, `thumbnail_path` TEXT NOT NULL, `record_start_time` INTEGER NOT NULL, `record_end_time` INTEGER NOT NULL, `road_info` TEXT NOT NULL, `file_lock_status` INTEGER NOT NULL, `camera_lens_facing` INTEGER NOT NULL, `format_date` TEXT NOT NULL, `sentry_alert_event` TEXT, PRIMARY KEY(`file_path`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `illegal_media_file` (`time` INTEGER NOT NULL, `media_file_path` TEXT NOT NULL, `media_status` INTEGER NOT NULL, PRIMARY KEY(`time`), FOREIGN KEY(`media_file_path`) REFERENCES `media_file`(`file_path`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                // The unique index allows at most one illegal_media_file row per media file path;
                // a second insert with the same path violates it.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_illegal_media_file_media_file_path` ON `illegal_media_file` (`media_file_path`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Stores the identity hash under the fixed id 42 so a later open can compare it
                // with the expected hash. INSERT OR REPLACE keeps a single row.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6efd3cadbd3cd8dd75fd14bb860ddaf1')");
            }

            @Override
            public void dropAllTables(final SupportSQLiteDatabase db) {
                // Runs when a destructive migration replaces the schema: all rows in both tables
                // are lost, and each registered callback is then told through
                // onDestructiveMigration.
                db.execSQL("DROP TABLE IF EXISTS `media_file`");
                db.execSQL("DROP TABLE IF EXISTS `illegal_media_file`");
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(final SupportSQLiteDatabase db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(final SupportSQLiteDatabase db) {
                mDatabase = db;
                db.execSQL("PRAGMA foreign_keys = ON");
                internalInitInvalidationTracker(db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(db);
                    }
                }
            }

            @Override
            public void onPostMigrate(final SupportSQLiteDatabase db) {
            }

            @Override
            public void onPreMigrate(final SupportSQLiteDatabase db) {
                // Removes full-text-search sync triggers before migrations run; this schema
                // declares no FTS tables of its own.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
                // Builds the expected layout of media_file and compares it with what
                // TableInfo.read finds on disk. A primary-key position of 1 marks file_path as the
                // key column, and 0 marks every other column.
                final HashMap<String, TableInfo.Column> _columnsMediaFile = new HashMap<String, TableInfo.Column>(16);
                _columnsMediaFile.put("file_path", new TableInfo.Column("file_path", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMediaFile.put("media_type", new TableInfo.Column("media_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMediaFile.put("length", new TableInfo.Column("length", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMediaFile.put("width", new TableInfo.Column("width", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMediaFile.put("height", new TableInfo.Column("height", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMediaFile.put("video_rotation", new TableInfo.Column("video_rotation", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMediaFile.put("video_duration", new TableInfo.Column("video_duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMediaFile.put("frame_count", new TableInfo.Column("frame_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMediaFile.put("thumbnail_path", new TableInfo.Column("thumbnail_path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMediaFile.put("record_start_time", new TableInfo.Column("record_start_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMediaFile.put("record_end_time", new TableInfo.Column("record_end_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMediaFile.put("road_info", new TableInfo.Column("road_info", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMediaFile.put("file_lock_status", new TableInfo.Column("file_lock_status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMediaFile.put("camera_lens_facing", new TableInfo.Column("camera_lens_facing", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMediaFile.put("format_date", new TableInfo.Column("format_date", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // The only nullable column, matching the DDL that leaves out NOT NULL for it.
                _columnsMediaFile.put("sentry_alert_event", new TableInfo.Column("sentry_alert_event", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysMediaFile = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesMediaFile = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoMediaFile = new TableInfo("media_file", _columnsMediaFile, _foreignKeysMediaFile, _indicesMediaFile);
                final TableInfo _existingMediaFile = TableInfo.read(db, "media_file");
                // Any difference, such as a missing column or changed nullability, yields a failed
                // result whose message shows the expected and found layouts side by side. In that
                // case illegal_media_file is not checked at all.
                if (!_infoMediaFile.equals(_existingMediaFile)) {
                    return new RoomOpenHelper.ValidationResult(false, "media_file(com.pelreza.lib_datastore.entity.MediaEntity).\n"
                            + " Expected:\n" + _infoMediaFile + "\n"
                            + " Found:\n" + _existingMediaFile);
                }
                final HashMap<String, TableInfo.Column> _columnsIllegalMediaFile = new HashMap<String, TableInfo.Column>(3);
                _columnsIllegalMediaFile.put("time", new TableInfo.Column("time", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsIllegalMediaFile.put("media_file_path", new TableInfo.Column("media_file_path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsIllegalMediaFile.put("media_status", new TableInfo.Column("media_status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysIllegalMediaFile = new HashSet<TableInfo.ForeignKey>(1);
                // The arguments are the referenced table, the delete action, the update action,
                // the local columns and the referenced columns. They mirror ON DELETE CASCADE and
                // ON UPDATE NO ACTION in the DDL.
                _foreignKeysIllegalMediaFile.add(new TableInfo.ForeignKey("media_file", "CASCADE", "NO ACTION", Arrays.asList("media_file_path"), Arrays.asList("file_path")));
                final HashSet<TableInfo.Index> _indicesIllegalMediaFile = new HashSet<TableInfo.Index>(1);
                // Unique ascending index on media_file_path, matching the CREATE UNIQUE INDEX
                // statement.
                _indicesIllegalMediaFile.add(new TableInfo.Index("index_illegal_media_file_media_file_path", true, Arrays.asList("media_file_path"), Arrays.asList("ASC")));
                final TableInfo _infoIllegalMediaFile = new TableInfo("illegal_media_file", _columnsIllegalMediaFile, _foreignKeysIllegalMediaFile, _indicesIllegalMediaFile);
                final TableInfo _existingIllegalMediaFile = TableInfo.read(db, "illegal_media_file");
                if (!_infoIllegalMediaFile.equals(_existingIllegalMediaFile)) {
                    return new RoomOpenHelper.ValidationResult(false, "illegal_media_file(com.pelreza.lib_datastore.entity.IllegalMediaEntity).\n"
                            + " Expected:\n" + _infoIllegalMediaFile + "\n"
                            + " Found:\n" + _existingIllegalMediaFile);
                }
                // Both tables match the expected layouts, so the result reports success with no
                // message.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "6efd3cadbd3cd8dd75fd14bb860ddaf1", "07dc77c006868426499d818ed1f6ece4");
        // Wraps the open callback in a configuration using the builder's context and database file
        // name, then lets the supplied factory create the helper that opens the file.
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
        // Only the two tables are tracked. There are no FTS shadow tables or views, so both maps
        // stay empty.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "media_file","illegal_media_file");
    }

    @Override
    public void clearAllTables() {
        // Refuses to run on the main thread, before any write happens.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            // Deleting media_file first lets the cascade remove linked illegal_media_file rows,
            // and the second delete removes any that are left. The transaction makes both deletes
            // land together or not at all.
            _db.execSQL("DELETE FROM `media_file`");
            _db.execSQL("DELETE FROM `illegal_media_file`");
            super.setTransactionSuccessful();
        } finally {
            // The finally block ends the transaction even on failure. The checkpoint then copies
            // WAL content back into the main file. VACUUM runs only when no outer transaction is
            // still open, because SQLite rejects VACUUM inside a transaction.
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Maps each DAO interface to the converter classes that its implementation class reports
        // as required.
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(MediaItemDao.class, MediaFileDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(FileRecordDao.class, IllegalMediaFileDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // No auto-migration specs are needed, so the set is empty.
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    public List<Migration> getAutoMigrations(
            Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // The list holds one migration, IllegalMediaFileMigration, and uses nothing from the given
        // spec map.
        return Arrays.asList(new IllegalMediaFileMigration());
    }

    @Override
    public MediaItemDao getMediaDao() {
        // Double-checked locking: the volatile read skips the lock once the DAO exists. The second
        // check inside the lock stops two racing threads from each building one.
        if (mediaDao != null) {
            return mediaDao;
        } else {
            synchronized(this) {
                if(mediaDao == null) {
                    mediaDao = new MediaFileDaoImpl(this);
                }
                return mediaDao;
            }
        }
    }

    @Override
    public FileRecordDao getIllegalMediaDao() {
        // Same lazy pattern as getMediaDao, locking on this database object, so both getters share
        // one lock.
        if (illegalMediaDao != null) {
            return illegalMediaDao;
        } else {
            synchronized(this) {
                if(illegalMediaDao == null) {
                    illegalMediaDao = new IllegalMediaFileDaoImpl(this);
                }
                return illegalMediaDao;
            }
        }
    }
}
