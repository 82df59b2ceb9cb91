/*
 * Owns the Room database of media records, opened lazily on first use of database or either dao
 * property. It logs each creation and open, and runs hand-written migrations from version 2 to 3
 * and from 3 to 4. Any other version change recreates the tables destructively.
 */
package data.escort

import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.core.AppContextHolder
import app.dao.FileRecordDao
import app.dao.MediaItemDao
import com.pelreza.lib_datastore.database.db.AppDatabase
import log.Logger2

object AppDatabaseHolder {

    val database: AppDatabase by lazy {
        Room.databaseBuilder(
            AppContextHolder.getContext(),
            AppDatabase::class.java,
            "database_escort_auto"
        )
            .addCallback(object : RoomDatabase.Callback() {
                override fun onCreate(db: SupportSQLiteDatabase) {
                    super.onCreate(db)
                    Logger2.log("DatabaseHelper", "onCreate", null)
                }

                override fun onOpen(db: SupportSQLiteDatabase) {
                    super.onOpen(db)
                    Logger2.log("DatabaseHelper", "onOpen", null)
                }
            })
            .fallbackToDestructiveMigration()
            // The file manager's list models read the violation index on the main thread when an item is tapped.
            .allowMainThreadQueries()
            .addMigrations(MIGRATION_2_3, MIGRATION_3_4)
            // The storage dialogs read the recordings' sizes while they draw, on the main thread.
            .allowMainThreadQueries()
            .build()
    }

    private val MIGRATION_2_3 = object : Migration(2, 3) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // media_file is rebuilt through a temp table so that every existing row gets
            // format_date: create the new shape, copy the rows, drop the old table, then rename.
            database.execSQL(
                "CREATE TABLE IF NOT EXISTS media_file_temp " +
                        "(" +
                        "`file_path` TEXT NOT NULL, " +
                        "`media_type` INTEGER NOT NULL, " +
                        "`length` INTEGER NOT NULL, " +
                        "`width` INTEGER NOT NULL, " +
                        "`height` INTEGER NOT NULL, " +
                        "`video_rotation` INTEGER NOT NULL, " +
                        "`video_duration` INTEGER NOT NULL, " +
                        "`frame_count` INTEGER NOT NULL, " +
                        "`thumbnail_path` TEXT NOT NULL, " +
                        "`record_start_time` INTEGER NOT NULL, " +
                        "`record_end_time` INTEGER NOT NULL, " +
                        "`road_info` TEXT NOT NULL, " +
                        "`file_lock_status` INTEGER NOT NULL, " +
                        "`camera_lens_facing` INTEGER NOT NULL, " +
                        "`format_date`  TEXT NOT NULL, " +
                        "PRIMARY KEY (`file_path`)" +
                        ");"
            )
            // format_date is the UTC day of record_start_time in milliseconds, and the integer
            // division yields seconds; e.g. 90000000 ms → 90000 s → 1970-01-02 01:00 → 1970-01-02.
            database.execSQL(
                "INSERT INTO media_file_temp " +
                        "( file_path, media_type, length, width, height, video_rotation, " +
                        "video_duration, frame_count, thumbnail_path, record_start_time, " +
                        "record_end_time, road_info, file_lock_status, camera_lens_facing, " +
                        "format_date ) " +
                        "SELECT " +
                        "file_path, media_type, length, width, height, video_rotation, " +
                        "video_duration, frame_count, thumbnail_path, record_start_time, " +
                        "record_end_time, road_info, file_lock_status, camera_lens_facing, " +
                        "strftime(" +
                        "\'%Y-%m-%d\', datetime((record_start_time / 1000),\'unixepoch\', \'start of day\')" +
                        ") AS format_date " +
                        " FROM media_file;"
            )
            // The old table is dropped before the rename, because media_file_temp cannot take the
            // name media_file while that table still exists.
            database.execSQL("DROP TABLE media_file;")
            database.execSQL("ALTER TABLE media_file_temp RENAME TO media_file;")
            Logger2.log("DatabaseHelper", "migrate sqlite(2-3) success", null)
        }
    }


    private val MIGRATION_3_4 =  object : Migration(3, 4) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // Existing rows receive the column default, and without NOT NULL the column also
            // accepts null.
            database.execSQL("ALTER TABLE media_file ADD COLUMN sentry_alert_event TEXT DEFAULT ''")
            Logger2.log("DatabaseHelper", "migrate sqlite(3-4) success", null)
        }
    }

    /**
     * Each read fetches the dao from the database, and the first read anywhere also opens it.
     */
    val collectDao: FileRecordDao
        get() = database.getIllegalMediaDao()

    val sessionDao: MediaItemDao
        get() = database.getMediaDao()
}
