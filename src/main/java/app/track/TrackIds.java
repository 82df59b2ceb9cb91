package app.track;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;

import com.dorvero.lib_track.TrackStorage;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

// 负责生成 deviceId / sessionId / 交易号
public class TrackIds {
    // 生成 deviceId
    @SuppressLint("HardwareIds")
    public static String createDeviceId(Context context) {
        // The result is a digest of the chosen base plus the manufacturer, a digest of
        // board/brand/model and a fixed suffix. On Android 10 and later the base is the
        // per-device ANDROID_ID, not a hardware value.
        String deviceId = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // 安卓10（29）及以上
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            deviceId = NetworkUtils.getMacAddress(context);// 安卓9（28）及以上 获取mac地址
        } else {
            deviceId = Build.SERIAL;// 低版本
        }
        // An empty or "UNKNOWN" base falls back to a random UUID, so in that case each call
        // returns a different ID. Store the result if it has to stay stable.
        if (TextUtils.isEmpty(deviceId) || "UNKNOWN".equals(deviceId)) {
            deviceId = UUID.randomUUID().toString();
        }
        deviceId += Build.MANUFACTURER;// 拼接厂商
        deviceId += ZipUtil.digest(Build.BOARD + "/" + Build.BRAND + "/" + Build.MODEL, null);// 拼接硬件信息
        deviceId += "acme_track_sdk";// 拼接固定值
        deviceId = ZipUtil.digest(deviceId, null);
        return deviceId;
    }

    // 构建 session 参数
    public static Map<String, String> buildSessionParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("sessionId", TrackStorage.getSessionId());// 获取当前 sessionId
        return params;
    }

    // 生成唯一交易号
    public static String generateTransactionId() {
        // Wall-clock millis and elapsedRealtime are joined as decimal strings with no separator
        // before digesting. Two calls that read the same values on both clocks produce the same
        // ID.
        String id = String.valueOf(TimeUtil.correctedTimeMillis()) // 当前时间 + 系统运行时间 + 固定字符串 → 拼接
                + SystemClock.elapsedRealtime()
                + "acme_track_sdk_transaction_id";
        id = ZipUtil.digest(id, null); // 进行摘要，生成唯一 ID
        return id;
    }

    // 生成 sessionId
    public static String generateSessionId() {
        String id = String.valueOf(TimeUtil.correctedTimeMillis())
                + SystemClock.elapsedRealtime()
                + "acme_track_sdk_session_id";
        id = ZipUtil.digest(id, null);
        return id;
    }
}
