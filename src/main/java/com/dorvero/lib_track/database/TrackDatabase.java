/*
 * Declares the Room database for tracking data as four abstract accessors, each returning one DAO
 * type; TrackDatabase_Impl supplies the concrete instances.
 */
package com.dorvero.lib_track.database;

import app.track.PageStayDao;
import app.track.RecordDao;
import app.track.StayOnlineDao;
import app.track.TrackingEventDao;

import androidx.room.RoomDatabase;

public abstract class TrackDatabase extends RoomDatabase {

    // 提供 DAO 实例

    public abstract RecordDao behaviorDao();

    public abstract TrackingEventDao onlineDao();

    public abstract StayOnlineDao pageStayDao();

    public abstract PageStayDao appStayDao();

}
