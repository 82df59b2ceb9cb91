/*
 * Gathers device hardware and OS details, wraps them in a dated JSON batch and posts it to the
 * event upload endpoint. uploadInBackground runs buildBaseInfo and then uploadBaseInfo on a new
 * thread, so the network call stays off the caller's thread. uploadBaseInfo goes through
 * buildUploadJson, whose date comes from formatDate and toDateParts, then a traffic check, then an
 * HTTP POST whose outcome is only logged. The class keeps no per-instance state; the static logger
 * is its only field.
 */
package monitor;

import android.os.Build;
import android.text.TextUtils;

import app.logupload.AbstractLogger;
import app.http.ApiRequests;
import app.http.HttpClient;
import app.keepalive.UploadConfig;
import app.metrics.DeviceInfo;
import app.symevo.SymevoApplication;
import app.traffic.TrafficController;
import app.util.SystemInfo;
import app.util.ToolUtils;

import com.symevo.install.InstallHelper;

import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseInfoManager {
    public static final AbstractLogger logger = AbstractLogger.create("BaseInfoManager");

    /**
     * Builds a one-element array holding the current date and an items list with one entry named
     * deviceBaseInfo with count 1; baseInfo is put as a JSON string, not a nested object, so it
     * appears escaped inside quotes.
     */
    public final String buildUploadJson(String baseInfo) throws JSONException {
        JSONArray dateInfoArray = new JSONArray();
        JSONObject dateInfo = new JSONObject();
        dateInfo.put("date", formatDate(System.currentTimeMillis()));
        JSONArray infoArray = new JSONArray();
        JSONObject baseInfoObj = new JSONObject();
        baseInfoObj.put("name", "deviceBaseInfo");
        baseInfoObj.put("count", 1);
        baseInfoObj.put("info", baseInfo);
        infoArray.put(baseInfoObj);
        dateInfo.put("items", infoArray);
        dateInfoArray.put(dateInfo);
        return dateInfoArray.toString();
    }

    /**
     * Each call starts its own thread and discards the boolean returned by uploadBaseInfo.
     */
    public void uploadInBackground() {
        new Thread() {
            @Override
            public void run() {
                String baseInfo = buildBaseInfo();
                uploadBaseInfo(baseInfo);
            }
        }.start();
    }

    public final int[] toDateParts(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        // Calendar.MONTH is zero-based, so 1 is added to give months 1 to 12; the result is {year,
        // month, day} in the default time zone.
        return new int[] { calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE) };
    }

    /**
     * Reads model, manufacturer, CPU and memory details from Build and SystemInfo, copies them
     * into a DeviceInfo and returns its toString, which becomes the info string in
     * buildUploadJson.
     */
    public final String buildBaseInfo() {
        String model = Build.MODEL;
        String manufacturer = Build.MANUFACTURER;
        String cpuName = SystemInfo.getCpuName();
        String cpuHardware = SystemInfo.getHardwarePlatform();
        String cpuArchitecture = SystemInfo.getCpuPartName();
        String cpuAbi = Build.CPU_ABI;
        int cpuNum = SystemInfo.getCpuCoreCount();
        String cpuMaxFreq = SystemInfo.getCpuMaxFreq();
        String cpuMinFreq = SystemInfo.getCpuMinFreq();
        String osVersion = Build.VERSION.RELEASE;
        String memTotal = SystemInfo.getTotalMemory();
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setDeviceName(model);
        deviceInfo.setDeviceCompany(manufacturer);
        deviceInfo.setCpuName(cpuName);
        deviceInfo.setCpuHardware(cpuHardware);
        deviceInfo.setCpuArchitecture(cpuArchitecture);
        deviceInfo.setCpuAbi(cpuAbi);
        deviceInfo.setCpuNum(cpuNum);
        deviceInfo.setCpuMaxFreq(cpuMaxFreq);
        deviceInfo.setCpuMinFreq(cpuMinFreq);
        deviceInfo.setOsVersion(osVersion);
        deviceInfo.setMemTotal(memTotal);
        return deviceInfo.toString();
    }

    public final String formatDate(long timeMillis) {
        int[] dateParts = toDateParts(timeMillis);
        // Pads to a four-digit year and two-digit month and day, giving an eight-character
        // year-month-day string; the fixed locale keeps the digits ASCII whatever the device
        // language.
        return String.format(Locale.CHINA, "%04d%02d%02d", dateParts[0], dateParts[1], dateParts[2]);
    }

    /**
     * Returns false on every path, including after a successful post; results appear only in the
     * log.
     */
    public final boolean uploadBaseInfo(String baseInfo) {
        String uploadJson = null;
        try {
            uploadJson = buildUploadJson(baseInfo);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        if (uploadJson.isEmpty()) {
            logger.verbose("上传 baseInfo isEmpty()");
            return false;
        }
        String path = UploadConfig.getEventUploadUrl();

        int pluginVersion = InstallHelper.getPluginVersion();
        StringBuffer sb = new StringBuffer(path);
        sb.append("?").append("imei=").append(ToolUtils.getDefaultId(SymevoApplication.getContext()));
        // A negative plugin version is replaced by a fixed fallback value in the query string.
        sb.append("&").append("pluginVersion=").append(pluginVersion < 0 ? 340201 : pluginVersion);
        sb.append("&").append("channelId=").append(ToolUtils.getChannelId(SymevoApplication.getContext()));

        // Integer division rounds down, so a 3000-character body counts as 2 KB and anything under
        // 1024 characters as 0; the length is in chars, not encoded bytes.
        long kb = (long) (uploadJson.length() / 1024);
        // The upload continues only when TrafficController.exceedsLimit returns true for this
        // size; otherwise the attempt is logged and abandoned.
        if (!TrafficController.exceedsLimit(kb)) {
            logger.verbose("上传 baseInfo 文件时,流量不足" + kb + "KB(日志大小),放弃上传");
            return false;
        }
        try {
            int networkType = ApiRequests.getNetworkType();
            RequestBody body = RequestBody.create(ApiRequests.JSON_TYPE, uploadJson);
            // The User-Agent header carries the network type number from ApiRequests rather than a
            // client name.
            Request request = new Request.Builder()
                    .url(sb.toString())
                    .addHeader("Accept", "application/json")
                    .addHeader("User-Agent", networkType + "")
                    .post(body)
                    .build();

            Response response = HttpClient.execute(request);
            String responseData = null;
            // The body is read only for a successful response; a null or non-2xx response leaves
            // responseData null and the generic error line is logged.
            if (null != response && response.isSuccessful()) {
                responseData = response.body().string();
            }
            if (!TextUtils.isEmpty(responseData)) {
                logger.debug(responseData);
            } else {
                logger.debug("startUpBaseInfo error.");
            }
        } catch (IOException e) {
            // An IOException from the request or from reading the body is logged and swallowed,
            // falling through to return false.
            logger.error("uploadEvent exception", e);
            e.printStackTrace();
        }
        return false;

    }
}
