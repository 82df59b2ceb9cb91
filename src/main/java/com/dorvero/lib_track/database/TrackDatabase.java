package com.dorvero.lib_track.database;

import app.track.PageStayDao;
import app.track.RecordDao;
import app.track.StayOnlineDao;
import app.track.TrackingEventDao;

import x3.w_2;

/**
 * Declares one DAO getter per tracked table. The subclass below builds each DAO lazily.
 */
public abstract class TrackDatabase extends w_2 {

    // 提供 DAO 实例

    public abstract RecordDao getBehaviorDao();

    public abstract TrackingEventDao getOnlineDao();

    public abstract StayOnlineDao getStayOnlinePageDao();

    public abstract PageStayDao getStayOnlineAppDao();

}
