/*
 * Holds one app-level stay record, which is stored through the app-stay DAO and serialized by Gson
 * under the snake_case keys on its fields. One constructor copies an OnlineEntity field by field
 * so OnlineInfoReporter can insert it. The page-name constructor stamps a fresh record from
 * TrackManager state and session parameters. It also resets OnlineInfoReporter.lastResumeTime,
 * which the stay-time sums read later.
 */
package app.track;

import com.dorvero.lib_track.TrackManager;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.annotations.SerializedName;

public final class AppStayOnlineEntity {

    @SerializedName("transaction_id")
    public String transactionId;//交易号

    @SerializedName("sdk_id")
    public String sdkId;//sdkId

    @SerializedName("device_id")
    public String deviceId;//设备id

    @SerializedName("time")
    public long collectTime;//时间

    @SerializedName("page")
    public String page;//页面名称

    @SerializedName("action")
    public int action;//页面状态

    @SerializedName("sdk_ver")
    public String sdkVersion;//sdk版本号

    @SerializedName("stay_time")
    public long stayTime;//停留时间

    @SerializedName("extra_param")
    public Map<String, String> extraParams;//扩展参数集合

    /**
     * Has no SerializedName annotation, so Gson writes it under its own field name.
     */
    public int dbId;//数据库id

    public AppStayOnlineEntity() {
    }

    public AppStayOnlineEntity(OnlineEntity e) {
        this.transactionId = e.transactionId;
        this.sdkId = e.sdkId;
        this.deviceId = e.deviceId;
        this.collectTime = e.time;
        this.page = e.page;
        this.action = e.action;
        this.sdkVersion = e.sdkVer;
        this.stayTime = e.stayTime;
        // Assigns the same map instance, so later puts on either object show up in both.
        this.extraParams = e.extraParams;
    }

    public AppStayOnlineEntity(String pageName) {
        super();
        long timestamp = TimeUtil.correctedTimeMillis();
        this.transactionId = TrackIds.generateTransactionId();
        this.sdkId = TrackManager.getInstance().getSessionId();
        this.deviceId = TrackManager.getInstance().getConfig().getDeviceId();
        this.collectTime = timestamp;
        this.page = pageName;
        this.action = 0;//0 应用状态
        this.sdkVersion = TrackManager.getInstance().getVersion();
        this.stayTime = 0L;
        this.extraParams = new HashMap<>();
        this.extraParams.putAll(TrackIds.buildSessionParams());

        // Zeroing lastResumeTime makes the next stay sum, now minus max(lastResumeTime, record
        // time), start from the record's own time; for example, record time 3000 and now 9000 give
        // 6000.
        OnlineInfoReporter.lastResumeTime = 0L;
    }

    @Override
    public String toString() {
        return "AppStayOnlineEntity{" +
                "transactionId='" + transactionId + '\'' +
                ", sdkId='" + sdkId + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", collectTime=" + collectTime +
                ", page='" + page + '\'' +
                ", action=" + action +
                ", sdkVersion='" + sdkVersion + '\'' +
                ", stayTime=" + stayTime +
                ", extraParams=" + extraParams +
                '}';
    }
}
