/*
 * Holds one online record and moves it between four shapes: copies of itself, the page-stay and
 * app-stay entities, and the protobuf Online message. The copy-style constructors assign fields
 * one by one, so the extraParams map is shared with the source rather than duplicated. The proto
 * constructor and listFromProto rebuild entities from an incoming body, and toProto builds the
 * outgoing one. The isAction predicates test action against fixed integers.
 */
package app.track;

import com.dorvero.lib_info.proto.online.OnlineProto;
import com.dorvero.lib_track.TrackConfig;
import com.dorvero.lib_track.TrackManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.annotations.SerializedName;

/**
 * 在线数据
 */
public final class OnlineEntity {

    /**
     * 数据表项id
     */
    @SerializedName("transaction_id")
    public String transactionId;

    /**
     * sdk的id值
     */
    @SerializedName("sdk_id")
    public String sdkId;

    /**
     * 设备ID
     */
    @SerializedName("device_id")
    public String deviceId;

    /**
     * 收集时间
     */
    @SerializedName("time")
    public long time;

    /**
     * 页面
     */
    @SerializedName("page")
    public String page;

    /**
     * 在线状态
     */
    @SerializedName("action")
    public int action;

    /**
     * sdk版本
     */
    @SerializedName("sdk_ver")
    public String sdkVer;

    /**
     * 停留时间
     */
    @SerializedName("stay_time")
    public long stayTime;

    /**
     * 额外的参数信息
     */
    @SerializedName("extra_param")
    public Map<String, String> extraParams;

    public OnlineEntity() {
        // transactionId starts as the text "null", not a null reference.
        transactionId = "null";
    }
    /**
     * A change made to the map through either object shows in both.
     */
    public OnlineEntity(OnlineEntity online) {
        this.transactionId = online.transactionId;
        this.sdkId = online.sdkId;
        this.deviceId = online.deviceId;
        this.time = online.time;
        this.page = online.page;
        this.action = online.action;
        this.sdkVer = online.sdkVer;
        this.stayTime = online.stayTime;
        this.extraParams = online.extraParams;
    }

    public OnlineEntity(PageStayEntity entity) {
        this.transactionId = entity.transactionId;
        this.sdkId = entity.sdkId;
        this.deviceId = entity.deviceId;
        this.time = entity.time;
        this.page = entity.page;
        this.action = entity.action;
        this.sdkVer = entity.sdkVersion;
        this.stayTime = entity.stayTime;
        this.extraParams = entity.extraParams;
    }

    public OnlineEntity(AppStayOnlineEntity entity) {
        this.transactionId = entity.transactionId;
        this.sdkId = entity.sdkId;
        this.deviceId = entity.deviceId;
        // The app-stay source names its timestamp collectTime; here it fills time.
        this.time = entity.collectTime;
        this.page = entity.page;
        this.action = entity.action;
        this.sdkVer = entity.sdkVersion;
        this.stayTime = entity.stayTime;
        this.extraParams = entity.extraParams;
    }

    public OnlineEntity(OnlineProto.OnlineBody.Online proto) {
        this.transactionId = proto.getTransactionId();
        this.sdkId = proto.getSdkId();
        this.deviceId = proto.getDeviceId();
        this.time = proto.getTime();
        this.page = proto.getPage();
        // getActionValue reads the raw enum number, so a value without a named constant still
        // arrives unchanged as an int.
        this.action = proto.getActionValue();
        this.sdkVer = proto.getSdkVer();
        this.stayTime = proto.getStayTime();

        // If a key repeats among the extra params the last value is kept, and order is lost in the
        // HashMap.
        Map<String, String> extraParams = new HashMap<>();
        for (OnlineProto.OnlineBody.Online.ExtraParam param : proto.getExtraParamList()) {
            extraParams.put(param.getKey(), param.getValue());
        }
        this.extraParams = extraParams;
    }

    /**
     * Each predicate returns a boxed Boolean built from a plain int comparison, so it is never
     * null.
     */
    public Boolean isActionZero() {
        return this.action == 0;
    }

    public Boolean isActionThree() {
        return this.action == 3;
    }

    public Boolean isActionTwo() {
        return this.action == 2;
    }

    public Boolean isActionFour() {
        return this.action == 4;
    }

    /**
     * True for action 1 or 4, so an entity with action 4 also passes isActionFour.
     */
    public Boolean isActionOneOrFour() {
        return this.action == 1 || this.action == 4;
    }

    public OnlineProto.OnlineBody.Online toProto() {
        // sdkId and deviceId come from TrackManager and TrackConfig at call time, not from this
        // entity. action is written with setActionValue, so any int goes out as is. orEmpty guards
        // the strings because protobuf setters reject null.
        OnlineProto.OnlineBody.Online.OnlineBuilder item = OnlineProto.OnlineBody.Online.newBuilder()
                .setSdkId(TrackManager.getInstance().getSessionId())
                .setDeviceId(TrackConfig.getInstance().getDeviceId())
                .setTime(time)
                .setPage(orEmpty(page))
                .setActionValue(action)
                .setSdkVer(orEmpty(sdkVer))
                .setStayTime(stayTime)
                .setTransactionId(orEmpty(transactionId));

        // No map means no extra params; null keys or values are sent as empty strings.
        if (extraParams != null) {
            for (Map.Entry<String, String> entry : extraParams.entrySet()) {
                OnlineProto.OnlineBody.Online.ExtraParam.ExtraParamBuilder param = OnlineProto.OnlineBody.Online.ExtraParam.newBuilder();
                param.setKey(orEmpty(entry.getKey()));
                param.setValue(orEmpty(entry.getValue()));
                item.addExtraParam(param);
            }
        }
        return item.build();
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    /**
     * Builds one entity per Online in the body, in list order; an empty body gives an empty list.
     */
    public static List<OnlineEntity> listFromProto(OnlineProto.OnlineBody body) {
        List<OnlineEntity> items = new ArrayList<>();
        for (OnlineProto.OnlineBody.Online item : body.getDataList()) {
            items.add(new OnlineEntity(item));
        }
        return items;
    }

    @Override
    public String toString() {
        return "OnlineEntity{" +
                "transactionId='" + transactionId + '\'' +
                ", sdkId='" + sdkId + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", collectTime=" + time +
                ", page='" + page + '\'' +
                ", action=" + action +
                ", sdkVersion='" + sdkVer + '\'' +
                ", stayTime=" + stayTime +
                ", extraParams=" + extraParams +
                '}';
    }
}
