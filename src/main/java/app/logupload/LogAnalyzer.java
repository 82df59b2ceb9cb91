/*
 * Turns individual log messages into a small set of device status flags and pushes the whole set
 * to a helper service whenever a flag changes. Callers hand each message to analyzeLog, which
 * checks it against fixed text markers in a set order, updates the shared StatusFlags object and
 * then, only when a value changed, builds a JSON snapshot and sends it through startStatusService.
 * The enabled switch gates all analysis; handleCommand and setEnabled flip it and persist it to
 * local config. All state is static, so every caller shares one set of flags.
 */
package app.logupload;

import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.symevo.SymevoApplication;
import app.util.LocalConfigUtils;

public class LogAnalyzer {
    /**
     * Created lazily on the first analyzed message and kept for the life of the class, so each new
     * message is compared against the state left by earlier ones.
     */
    public static StatusFlags statusFlags;
    /**
     * Read once from local config when the class is first loaded; afterwards only setEnabled
     * changes it.
     */
    public static boolean enabled =  LocalConfigUtils.isLogAnalyzeEnabled(SymevoApplication.getContext());
    /**
     * Only the first marker that matches is applied, because the checks form one else-if chain; a
     * message that contains two markers is handled by whichever is tested first. A snapshot is
     * sent only if hasChanged ends up true.
     */
    public static void analyzeLog(String log) {
        if (!enabled) {
            return;
        }

        if (TextUtils.isEmpty(log)) {
            return;
        }

        if (statusFlags == null) {
            statusFlags = new StatusFlags();
        }

        boolean hasChanged = false;

        // The first two markers set network to 1 or 0 and count as a change only when the stored
        // value differs, so repeated identical lines send nothing.
        if (log.contains("注册成功")) {
            if (statusFlags.getNetwork() != 1) {
                statusFlags.setNetwork(1);
                hasChanged = true;
            }
        } else if (log.contains("注册接口异常")) {
            if (statusFlags.getNetwork() != 0) {
                statusFlags.setNetwork(0);
                hasChanged = true;
            }
        } else if (log.contains("注册返回") && log.contains("\"success\":false")) {
            statusFlags.setNetwork(0);

            statusFlags.setTrafficStatus(-1);
            statusFlags.setVideoDir(-1);
            statusFlags.setGpsStatus(-1);

            statusFlags.setConvertPic(-1);
            statusFlags.setPicUpload(-1);
            statusFlags.setMatchTask(-1);
            hasChanged = true;

        } else if (log.contains("流量上传返回") && log.contains("\"success\":true")) {
            statusFlags.setNetwork(1);
            hasChanged = true;
        } else if (log.contains("视频路径配置错误,请仔细核对")) {
            statusFlags.setNetwork(1);
            statusFlags.setVideoDir(0);
            hasChanged = true;
        } else if (log.contains("视频文件名称")) {
            if (statusFlags.getVideoDir() != 1) {
                statusFlags.setNetwork(1);
                statusFlags.setVideoDir(1);
                hasChanged = true;
            }
        } else if (log.contains("getDiskFreeSpace")) {
            if (statusFlags.getVideoDir() != 1) {
                statusFlags.setNetwork(1);
                statusFlags.setVideoDir(1);
                hasChanged = true;
            }
        } else if (log.contains("当前剩余可用流量")) {
            // The number is taken from the text after the first " = " with its last two characters
            // dropped. Example: a tail of "2048" plus two more characters gives 2048, which is
            // above 1024, so trafficStatus becomes 1. A tail shorter than two characters or with
            // other text makes parseInt fail, giving 0 and trafficStatus 0.
            String[] splits = log.split(" = ");
            String value = splits.length > 1 && splits[1].length() >= 2 ? splits[1].substring(0, splits[1].length() - 2) : "";
            int count = 0;
            try {
                count = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                count = 0;
                e.printStackTrace();
            }
            statusFlags.setTrafficStatus(count > 1024 ? 1 : 0);
            statusFlags.setNetwork(1);
            hasChanged = true;

        } else if (log.contains("encodeTrackUploadRequestData line=") && log.contains("gpsinfo size=")) {
            // Everything after the first "size=" is parsed, so any trailing characters make
            // parseInt fail and the count falls back to 0. Example: "...gpsinfo size=12" gives 12
            // and gpsStatus 1.
            int index = log.indexOf("size=");
            String value = log.substring(index + 5);
            int gpsInfoSize = 0;
            try {
                gpsInfoSize = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                gpsInfoSize = 0;
                e.printStackTrace();
            }

            // A change is reported only when gpsStatus actually flips between 1 and 0, or moves to
            // one of them from -1.
            if (gpsInfoSize > 0 && statusFlags.getGpsStatus() != 1) {
                hasChanged = true;
            }
            if (gpsInfoSize <= 0 && statusFlags.getGpsStatus() != 0) {
                hasChanged = true;
            }
            statusFlags.setGpsStatus(gpsInfoSize >0? 1:0);

        } else if (log.contains("接收到taskId")) {
            // Network is set to 1 without counting as a change; only the first switch of matchTask
            // to 1 triggers a snapshot.
            statusFlags.setNetwork(1);
            if (statusFlags.getMatchTask() != 1) {
                statusFlags.setMatchTask(1);
                hasChanged = true;
            }
        } else if (log.contains("saveWebp 耗时")) {
            if (statusFlags.getConvertPic() != 1) {
                statusFlags.setConvertPic(1);
                hasChanged = true;
            }
        } else if (log.contains(".soc, strategy")) {
            // Needs the word "success" anywhere in the line; a successful upload also marks photo
            // conversion as done.
            if (log.contains("success") && statusFlags.getPicUpload() != 1) {
                statusFlags.setConvertPic(1);
                statusFlags.setPicUpload(1);
                hasChanged = true;
            }
        } else if (log.contains(".soc, uploadFailed")) {
            if (statusFlags.getPicUpload() != 0) {
                statusFlags.setPicUpload(0);
                hasChanged = true;
            }
        }

        // Returning here keeps an unchanged state from being sent again for every log line.
        if (!hasChanged) {
            return;
        }

        // The convertPic flag goes out under the key "taskConvertPic". If a put throws, the partly
        // filled object is still sent below.
        JSONObject statusJson = new JSONObject();
        try {
            statusJson.put("network", statusFlags.getNetwork());
            statusJson.put("trafficStatus", statusFlags.getTrafficStatus());
            statusJson.put("gpsStatus", statusFlags.getGpsStatus());
            statusJson.put("videoDir", statusFlags.getVideoDir());
            statusJson.put("matchTask", statusFlags.getMatchTask());
            statusJson.put("taskConvertPic", statusFlags.getConvertPic());
            statusJson.put("picUpload", statusFlags.getPicUpload());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        startStatusService("SymevoStatus", statusJson.toString());
    }

    /**
     * The key is used both as the intent action and as the extra's name, and the value is the JSON
     * text. The copied intent is bound to a fixed component in another package and started as a
     * service from the application context.
     */
    public static void startStatusService(String key, String value) {
        Intent intent = new Intent();
        intent.setAction(key);
        intent.putExtra(key, value);
        final Intent service = new Intent(intent);
        service.setComponent(new ComponentName("com.symevo.helper", "com.symevo.helper.uis.services.SymevoHelperService"));
        SymevoApplication.getContext().startService(service);
    }

    /**
     * Updates the in-memory switch and writes it to local config, so the choice also holds after a
     * restart.
     */
    public static void setEnabled(boolean enabled) {
        LogAnalyzer.enabled = enabled;
        LocalConfigUtils.saveLogAnalyzeSwitch(SymevoApplication.getContext(), enabled);
    }

    /**
     * Commands are matched exactly and case-sensitively; empty or unknown commands leave the
     * switch unchanged.
     */
    public static void handleCommand(String command) {
        if (TextUtils.isEmpty(command)) {
            return;
        }
        if (command.equals("LogAnalyze_Start")) {
             setEnabled(true);
        } else if (command.equals("LogAnalyze_Stop")) {
            setEnabled(false);
        } else if (command.equals("LogAnalyze_Reboot")) {
        }
    }

    /**
     * Each flag starts at -1 until a matching log line sets it. The analyzer writes 1 or 0, and a
     * failed registration puts every flag except network back to -1. Setters return the value they
     * stored.
     */
    public static class StatusFlags {
        private int network = -1;// 网络信号
        private int trafficStatus = -1;// 流量信号
        private int gpsStatus = -1;// GPS信号
        private int videoDir = -1;// 视频路径是否正确
        private int matchTask = -1;// 与平台的任务匹配
        private int convertPic = -1;// 照片转换
        private int picUpload = -1;// 照片打包上传情况

        public int getNetwork() {
            return network;
        }

        public int setNetwork(int network) {
            this.network = network;
            return network;
        }

        public int getTrafficStatus() {
            return trafficStatus;
        }

        public int setTrafficStatus(int trafficStatus) {
            this.trafficStatus = trafficStatus;
            return trafficStatus;
        }

        public int getVideoDir() {
            return videoDir;
        }

        public int setVideoDir(int videoDir) {
            this.videoDir = videoDir;
            return videoDir;
        }

        public int getGpsStatus() {
            return gpsStatus;
        }

        public int setGpsStatus(int gpsStatus) {
            this.gpsStatus = gpsStatus;
            return gpsStatus;
        }

        public int getConvertPic() {
            return convertPic;
        }

        public int setConvertPic(int convertPic) {
            this.convertPic = convertPic;
            return convertPic;
        }

        public int getPicUpload() {
            return picUpload;
        }

        public int setPicUpload(int picUpload) {
            this.picUpload = picUpload;
            return picUpload;
        }

        public int getMatchTask() {
            return matchTask;
        }

        public int setMatchTask(int matchTask) {
            this.matchTask = matchTask;
            return matchTask;
        }
    }
}
