/*
 * Room database that exposes a DailyRecordDao through getEscortStatisticDao.
 */
package com.pelreza.lib_datastore.database.db

import androidx.room.RoomDatabase
import app.dao.DailyRecordDao

abstract class EscortStatisticDatabase : RoomDatabase() {

    abstract fun getEscortStatisticDao(): DailyRecordDao
}
