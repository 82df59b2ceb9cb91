/*
 * Lazily opens the statistics Room database on first access of database or dao and logs its
 * creation and each open. No migrations are registered, so a schema version change drops and
 * rebuilds its tables. dao fetches a DailyRecordDao from the database on every read.
 */
package data.escort

import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import app.core.AppContextHolder
import app.dao.DailyRecordDao
import com.pelreza.lib_datastore.database.db.EscortStatisticDatabase
import log.Logger2

object StatisticDatabaseHolder {

    val database: EscortStatisticDatabase by lazy {
        Room.databaseBuilder(
            AppContextHolder.getContext(),
            EscortStatisticDatabase::class.java,
            "database_escort_statistic"
        )
            .addCallback(object : RoomDatabase.Callback() {
                override fun onCreate(db: SupportSQLiteDatabase) {
                    super.onCreate(db)
                    Logger2.log("StatisticDatabaseHelper", "onCreate", null)
                }

                override fun onOpen(db: SupportSQLiteDatabase) {
                    super.onOpen(db)
                    Logger2.log("StatisticDatabaseHelper", "onOpen", null)
                }
            })
            .fallbackToDestructiveMigration()
            .build()
    }

    val dao: DailyRecordDao
        get() = database.getEscortStatisticDao()
}
