/*
 * Lazily opens the collect Room database on first access of database or dao and logs its creation
 * and each open. No migrations are registered, so a schema version change drops and rebuilds its
 * tables. dao fetches a SyncTaskDao from the database on every read.
 */
package data.escort

import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import app.core.AppContextHolder
import app.dao.SyncTaskDao
import com.pelreza.lib_datastore.database.db.DataCollectDatabase
import log.Logger2

/**
 * Description: 采集数据
 */
internal object DataCollectDatabaseHolder {
    val database: DataCollectDatabase by lazy {
        Room.databaseBuilder(
            AppContextHolder.getContext(),
            DataCollectDatabase::class.java,
            "database_escort_auto_collect"
        )
            .addCallback(object : RoomDatabase.Callback() {
                override fun onCreate(db: SupportSQLiteDatabase) {
                    super.onCreate(db)
                    Logger2.log("DataCollectDBHelper", "onCreate", null)
                }

                override fun onOpen(db: SupportSQLiteDatabase) {
                    super.onOpen(db)
                    Logger2.log("DataCollectDBHelper", "onOpen", null)
                }
            })
            .fallbackToDestructiveMigration()
            .build()
    }

    val dao: SyncTaskDao
        get() = database.getDataCollectDao()
}
