/*
 * Room database that exposes a SyncTaskDao through getDataCollectDao.
 */
package com.pelreza.lib_datastore.database.db

import androidx.room.RoomDatabase
import app.dao.SyncTaskDao

abstract class DataCollectDatabase : RoomDatabase(){

    abstract fun getDataCollectDao(): SyncTaskDao
}
