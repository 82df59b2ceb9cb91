/*
 * Plain row object for a page stay, filled field by field or copied from an OnlineEntity.
 * isExitAction decides from action alone whether the stay has ended.
 */
package app.track;

import java.util.Map;

/**
 * A row of table_stay_online_page: the page the user is on and how long they have stayed there.
 */
public final class PageStayEntity {

    public int rowId;//数据库id

    public String transactionId;//交易号

    public String sdkId;

    public String deviceId;//设备id

    public long time;//时间

    public String page;//页面名称

    public int action;//页面状态

    public String sdkVersion;//sdk版本号

    public long stayTime;//停留时间

    public Map<String, String> extraParams;//扩展参数集合

    public PageStayEntity() {
    }

    /**
     * Copies the fields of an OnlineEntity. extraParams is the same map instance.
     */
    public PageStayEntity(OnlineEntity e) {
        // rowId is not copied, so it stays 0 in the new entity.
        this.transactionId = e.transactionId;
        this.sdkId = e.sdkId;
        this.deviceId = e.deviceId;
        this.time = e.time;
        this.page = e.page;
        this.action = e.action;
        this.sdkVersion = e.sdkVer;
        this.stayTime = e.stayTime;
        this.extraParams = e.extraParams;
    }

    /**
     * True for the actions that end a stay: CLOSE_APP (3) and LOCK_SCREEN (4).
     */
    public boolean isExitAction() {
        return action == 3 || action == 4;
    }
}
