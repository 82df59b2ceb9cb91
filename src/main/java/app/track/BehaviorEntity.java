/*
 * Holds one behavior record in the shape the DAO stores and the JSON shape given by the Gson
 * names, and converts it to and from the protobuf Behavior message. Incoming bodies become entity
 * lists through listFromProto and the per-message constructor, and toProto builds the outgoing
 * message.
 */
package app.track;

import com.dorvero.lib_info.proto.behavior.BehaviorProto;
import com.dorvero.lib_track.TrackConfig;
import com.dorvero.lib_track.TrackManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.annotations.SerializedName;

/**
 * 行为数据
 */
public final class BehaviorEntity {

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
     * 分段
     */
    @SerializedName("segment")
    public String segment;

    /**
     * 用户操作
     */
    @SerializedName("action")
    public String action;

    /**
     * 事件
     */
    @SerializedName("event")
    public String event;

    /**
     * 资源
     */
    @SerializedName("resource")
    public String resourceId;

    /**
     * 资源类型
     */
    @SerializedName("resource_type")
    public String resourceType;

    /**
     * sdk版本
     */
    @SerializedName("sdk_ver")
    public String sdkVer;

    /**
     * 额外的参数信息
     */
    @SerializedName("extra_param")
    public Map<String, String> extraParams;

    public BehaviorEntity() {
        // A no-arg entity carries the four-letter text "null" as transactionId, not a null
        // reference, so it binds and serializes as that text.
        this.transactionId = "null";
    }

    public BehaviorEntity(BehaviorProto.BehaviorBody.Behavior proto) {
        // Protobuf string getters return an empty string for unset fields, so every String field
        // is non-null after this constructor.
        this.transactionId = proto.getTransactionId();
        this.sdkId = proto.getSdkId();
        this.deviceId = proto.getDeviceId();
        this.time = proto.getTime();
        this.page = proto.getPage();
        this.segment = proto.getSegment();
        this.action = proto.getAction();
        this.event = proto.getEvent();
        this.resourceId = proto.getResource();
        this.resourceType = proto.getResourceType();
        this.sdkVer = proto.getSdkVer();

        Map<String, String> extraParams = new HashMap<>();
        // Repeated extra params collapse into a HashMap: when a key appears twice the later value
        // wins, and list order is lost.
        for (BehaviorProto.BehaviorBody.Behavior.ExtraParam param : proto.getExtraParamList()) {
            extraParams.put(param.getKey(), param.getValue());
        }
        this.extraParams = extraParams;
    }

    public BehaviorProto.BehaviorBody.Behavior toProto() {
        // sdkId and deviceId come from TrackManager and TrackConfig at call time, so the entity's
        // own sdkId and deviceId fields are ignored on the way out. Every String goes through
        // orEmpty because protobuf builder setters throw on null.
        BehaviorProto.BehaviorBody.Behavior.Builder item = BehaviorProto.BehaviorBody.Behavior.newBuilder()
                .setSdkId(TrackManager.getInstance().getSessionId())
                .setDeviceId(TrackConfig.getInstance().getDeviceId())
                .setTime(time)
                .setPage(orEmpty(page))
                .setSegment(orEmpty(segment))
                .setAction(orEmpty(action))
                .setEvent(orEmpty(event))
                .setResource(orEmpty(resourceId))
                .setResourceType(orEmpty(resourceType))
                .setSdkVer(orEmpty(sdkVer))
                .setTransactionId(orEmpty(transactionId));

        // A null map sends no extra params; null keys or values inside it are sent as empty
        // strings.
        if (extraParams != null) {
            for (Map.Entry<String, String> entry : extraParams.entrySet()) {
                BehaviorProto.BehaviorBody.Behavior.ExtraParam.Builder param = BehaviorProto.BehaviorBody.Behavior.ExtraParam.newBuilder();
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
     * Converts every Behavior in the body's data list, in order; an empty body yields an empty
     * list.
     */
    public static List<BehaviorEntity> listFromProto(BehaviorProto.BehaviorBody body) {
        List<BehaviorEntity> items = new ArrayList<>();
        for (BehaviorProto.BehaviorBody.Behavior item : body.getDataList()) {
            items.add(new BehaviorEntity(item));
        }
        return items;
    }

    @Override
    public String toString() {
        return "BehaviorEntity{" +
                "transactionId='" + transactionId + '\'' +
                ", sdkId='" + sdkId + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", collectTime=" + time +
                ", page='" + page + '\'' +
                ", segment='" + segment + '\'' +
                ", action='" + action + '\'' +
                ", event='" + event + '\'' +
                ", resourceId='" + resourceId + '\'' +
                ", resourceType='" + resourceType + '\'' +
                ", sdkVersion='" + sdkVer + '\'' +
                ", extraParams=" + extraParams +
                '}';
    }

}
