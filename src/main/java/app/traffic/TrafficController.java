/*
 * Tracks this app's data usage and reports it to a server. init sets a byte baseline from
 * readUidTotalBytes and starts currentRecord. refreshCurrentRecord measures usage since that
 * baseline, and flushRecord moves the current record into a JSON history in SharedPreferences
 * while raising the baseline. reportUsage uploads that history on a background thread, stores the
 * returned allowance in availableBytes and removes exactly the uploaded records. exceedsLimit
 * compares the allowance, minus usage not yet uploaded, with a kilobyte limit. All state is
 * static, and history edits run under the class lock.
 */
package app.traffic;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.TrafficStats;
import android.os.Process;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.keepalive.TrafficHandler;
import app.keepalive.ModelCallback;

import app.logupload.AbstractLogger;

import app.util.NetworkUtil;

import app.http.ApiRequests;
import app.http.TrafficInterceptor;

import app.config.AppConfig;
import app.channel.AppChannel;

import app.symevo.SymevoApplication;

public class TrafficController {

    public static final AbstractLogger LOG = AbstractLogger.create("TrafficController");

    /**
     * Cached preferences handle; getPrefs fills it lazily, and most methods reassign it from
     * getPrefs before use.
     */
    public static SharedPreferences prefs;

    /**
     * Cumulative UID byte count that currentRecord is measured from; init sets it and each flushed
     * amount raises it.
     */
    public static long baseTraffic = 0L;
    /**
     * Null until init runs, so refreshCurrentRecord, flushRecord and getUnuploadedBytes need init
     * to have run first.
     */
    public static TrafficRecord currentRecord;
    /**
     * Remaining allowance in bytes, converted from the megabytes the server reports after a
     * successful upload.
     */
    public static long availableBytes = 0L;
    /**
     * Lets reportUsage start only one upload thread at a time; that thread clears it on every
     * outcome.
     */
    public static boolean uploading = false;
    public static boolean supported = true;
    public static String statsPath = "/proc/net/xt_qtaguid/stats";

    /**
     * Sums received plus transmitted bytes on wlan interfaces for uId from the per-UID stats file,
     * counting only rows whose account tag is 0x0. Returns 0 when the file is absent, and the sum
     * so far if reading fails.
     */
    public static long readWlanUidBytes(int uId) {
        File file = new File(statsPath);
        if (!file.exists()) {
            //某些机器不存在这个文件, 从上面不存在这个文件，或者无法判断权限。
            return 0;
        }
        long rx = 0;
        //logs:
        //idx iface    acct_tag_hex uid_tag_int cnt_set rx_bytes   rx_packets tx_bytes   tx_packets rx_tcp_bytes rx_tcp_packets rx_udp_bytes rx_udp_packets rx_other_bytes rx_other_packets tx_tcp_bytes tx_tcp_packets tx_udp_bytes tx_udp_packets tx_other_bytes tx_other_packets
        //2   rmnet0   0x0          10056      0       550935     1087       116020     721        550935      1087            0            0            0                  0                116020    721            0            0            0                   0
        //3   wlan0    0x0          10056      0       24311034   17414      921154     6652       9900751     6925            14413399     10489        0                  0                818535    4890           102619       1637         24127               125
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "utf-8"));
            String line;
            //逐行读取数据
            while ((line = reader.readLine()) != null) {
                // Columns are read by position: 1 interface, 2 tag, 3 uid, 5 rx_bytes, 7 tx_bytes.
                // The header row fails the wlan prefix test and is skipped.
                String[] tokens = line.split(" ");
                String iface = tokens[1];
                if (iface.startsWith("wlan")) {
                    String acct_tag_hex = tokens[2];
                    if (acct_tag_hex.equals("0x0")) {
                        int acct_uid = Integer.parseInt(tokens[3]);
                        if (acct_uid == uId) {
                            //累计所有的stats统计的rx和tx
                            rx += Long.parseLong(tokens[5]) + Long.parseLong(tokens[7]);
                        }
                    }
                }
            }
        } catch (IOException e) {
            LOG.verbose("getUidRxTXBytes1 e=" + e.toString());
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                LOG.verbose("getUidRxTXBytes2 e=" + e.toString());
                e.printStackTrace();
            }
        }
        return rx;
    }

    public static long setAvailableBytes(long bytes) {
        availableBytes = bytes;
        return availableBytes;
    }

    /**
     * 除当前记录外的所有未上传记录
     *
     * @param context 上下文
     * @return 历史记录列表jsonString
     */
    public static String getHistoryJson(Context context) {
        return readHistoryJson(context);
    }

    /**
     * Each record's toString already gives JSON object text, which is parsed back into the array.
     * Any failure gives an empty string, not a partial array.
     */
    public static String toJsonArray(List<TrafficRecord> records) {
        String jsonArray;
        try {
            JSONArray array = new JSONArray();
            for (TrafficRecord record : records) {
                array.put(new JSONObject(record.toString()));
            }
            jsonArray = array.toString();
        } catch (Exception e) {
            e.printStackTrace();
            jsonArray = "";
        }
        return jsonArray;
    }

    /**
     * Reads the four keys written by TrafficRecord.toString. Malformed input gives the records
     * parsed before the failure, so an empty string gives an empty list.
     */
    public static List<TrafficRecord> parseRecords(String jsonArray) {
        List<TrafficRecord> records = new LinkedList<>();
        try {
            JSONArray array = new JSONArray(jsonArray);
            int len = array.length();
            for (int i = 0; i < len; i++) {
                JSONObject o = (JSONObject) array.get(i);
                TrafficRecord record = new TrafficRecord();
                record.startTime = o.getLong("start_time");
                record.endTime = o.getLong("end_time");
                record.remain = o.getLong("remain");
                record.amount = o.getLong("amount");
                records.add(record);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return records;
    }

    public static AbstractLogger getLogger(){
        return LOG;
    }

    /**
     * 上报流量信息给服务器
     *
     * @param context 上下文
     */
    public static synchronized void reportUsage(final Context context,
                                                final String key,
                                                final ModelCallback callback) {
        // A call made while an upload is running returns at once without calling callback.
        if (uploading) {
            return;
        }
        setUploading(true);
        Thread upload = new Thread() {

            @Override
            public void run() {
                // The same snapshot is later removed, so records added during the upload stay
                // stored for the next report.
                String history = getHistoryJson(context);
                LOG.info("上传的流量消耗信息 = " + history);
                String result = ApiRequests.uploadTrafficInfo(key, history);
                getLogger().info("上传流量结果 = " + result);
                if (TextUtils.isEmpty(result)) {
                    LOG.verbose("response is empty!");
                    setUploading(false);
                    // Callback codes: -1 means no response and -2 means the server reported
                    // failure. On success the third argument is the new allowance in bytes.
                    callback.onResult(false, false, -1);
                    return;
                }
                UsageResponse response = new UsageResponse(result);
                if (!response.success) {
                    setUploading(false);
                    callback.onResult(true, false, -2);
                    return;
                }
                // Converts megabytes to bytes: 1.5 MB gives 1572864 bytes.
                setAvailableBytes((long) (response.info.availableData * 1024 * 1024));
                clearUsedRecords(context, history);
                setUploading(false);
                callback.onResult(true, true, getAvailableBytes());
            }
        };
        upload.start();

    }

    /**
     * 清除掉已上传的每条流量记录
     *
     * @param context 上下文
     * @param json    已上传的Json数据
     */
    public static boolean clearUsedRecords(Context context, String json) {
        return removeRecords(context, json);
    }

    /**
     * 添加一条流量消耗记录
     *
     * @param context 上下文
     * @param newOne  待添加记录
     */
    public static boolean addRecord(Context context, TrafficRecord newOne) {
        // Reads, changes and rewrites the whole stored list. Holding the class lock keeps this
        // from interleaving with removeRecords. A record equal to a stored one is not added again,
        // but the list is rewritten either way.
        synchronized (TrafficController.class) {
            List<TrafficRecord> records = loadHistory(context);
            if ((!records.contains(newOne))) {
                records.add(newOne);
            } else {
                LOG.verbose(records.toString() + "已经包含了" + newOne.toString() + "不再添加");
            }
            prefs = getPrefs(context);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("mobile_history", toJsonArray(records));
            editor.apply();
            return true;
        }

    }

    /**
     * 刷新一条流量记录
     *
     * @param context 上下文
     * @param add     是否是新增记录
     */
    public static synchronized boolean flushRecord(Context context, boolean add) {
        // Moves the current record into history and restarts it at zero. baseTraffic rises by its
        // amount so the next refreshCurrentRecord counts from here: with baseTraffic 1000 and
        // amount 4000, baseTraffic becomes 5000, and a later total of 6000 gives amount 1000. The
        // amount used is whatever the last refresh computed; counters are not read again here.
        if (add) {
            addRecord(context, currentRecord);
            baseTraffic += currentRecord.amount;
            currentRecord.startTime = System.currentTimeMillis() / 1000;
            currentRecord.endTime = System.currentTimeMillis() / 1000;
            currentRecord.amount = 0;
        }
        // Saved in both branches, so the current record survives a restart and init can then move
        // it into history.
        saveCurrentRecord(context, currentRecord);
        return true;
    }

    public static boolean setUploading(boolean uploading) {
        TrafficController.uploading = uploading;
        return uploading;
    }

    public static long getAvailableBytes() {
        return availableBytes;
    }

    public static TrafficRecord loadCurrentRecord(Context context) {
        prefs = TrafficController.getPrefs(context);
        TrafficRecord record = new TrafficRecord();
        // Missing keys default to the current time and zero bytes, so a first run gives an empty
        // record.
        record.startTime = prefs.getLong("current_begin_time", System.currentTimeMillis() / 1000);
        record.endTime = prefs.getLong("current_end_time", System.currentTimeMillis() / 1000);
        record.amount = prefs.getLong("current_cost_byte", 0);
        return record;
    }

    public static void saveCurrentRecord(Context context, TrafficRecord record) {
        prefs = TrafficController.getPrefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("current_begin_time", record.startTime);
        editor.putLong("current_end_time", record.endTime);
        editor.putLong("current_cost_byte", record.amount);
        editor.apply();

    }

    /**
     * Returns true when the allowance left after subtracting usage not yet uploaded is more than
     * limitInKB kilobytes. With traffic control enabled, it returns false until the handler has
     * received its broadcast and reports itself enabled.
     */
    public static boolean exceedsLimit(long limitInKB) {
        //流量服务
        if (AppConfig.trafficControlEnabled) {
            //流量是否开启，
            if (!TrafficHandler.getInstance().hasReceivedBroadcast()) {
                return false;
            }
            if (!TrafficHandler.getInstance().isEnabled()) {
                return false;
            }
        }

        long remainingBytes = getRemainingBytes();

        // On network class 4 with 4G not counted, the allowance is zeroed, so the test becomes
        // whether minus the unuploaded bytes, divided by 1024, is above the limit.
        if (NetworkUtil.getNetworkClass(SymevoApplication.getContext()) == 4) {
            if (!AppConfig.isFourGCounted()) {
                //如果是4g便不消耗流量
                remainingBytes = 0;

            }
        }

        long unuploadedBytes = getUnuploadedBytes(SymevoApplication.getContext());
        long netConsumeBytes = remainingBytes - unuploadedBytes;
        long threshold = limitInKB;

        // Integer division truncates: an allowance of 10485760 minus 2097152 unuploaded bytes
        // gives 8192 KB, which is above a limit of 4096.
        boolean ret = netConsumeBytes / 1024 > threshold;

        return ret;
    }

    /**
     * Matching relies on TrafficRecord.equals over all four fields. Uploaded records with no
     * stored match are ignored, and json that cannot be parsed removes nothing.
     */
    public static boolean removeRecords(Context context, String json) {
        synchronized (TrafficController.class) {
            List<TrafficRecord> toRemove = parseRecords(json);
            List<TrafficRecord> toKeep = loadHistory(context);
            toKeep.removeAll(toRemove);
            json = toJsonArray(toKeep);
            prefs = getPrefs(context);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("mobile_history", json);
            editor.apply();
            return true;

        }
    }

    public static boolean isSupported() {
        return supported;
    }

    /**
     * Returns this app's byte total and sets supported according to whether TrafficStats reports
     * -1, its unsupported value, for either direction.
     */
    public static long readUidTotalBytes() {
        long rx = TrafficStats.getUidRxBytes(Process.myUid());
        long tx = TrafficStats.getUidTxBytes(Process.myUid());
        long totalBytes;

        //C10010073001 特殊通道
        if(AppChannel.getChannel().equals("C10010073001")){
            // For this channel the total comes from the HTTP interceptor's byte count, though
            // supported is still judged from TrafficStats.
            totalBytes = TrafficInterceptor.getBytesRead();
        } else {
            totalBytes = rx + tx;
        }

        //各种-1即不支持
        if (rx == -1 || tx == -1) {
            LOG.warn("rx == TrafficStats.UNSUPPORTED || tx = TrafficStats.UNSUPPORTED");
            supported = false;
        } else {
            supported = true;
            //减去WLAN流量
            if(AppChannel.getChannel().equals("C10010022002")){
                // For this channel wlan bytes from the stats file are subtracted, leaving only
                // non-wlan traffic.
                long wlanRxBytes = readWlanUidBytes(Process.myUid());
                totalBytes -= wlanRxBytes;
            }
        }
        return totalBytes;
    }

    public static List<TrafficRecord> loadHistory(Context context) {
        prefs = TrafficController.getPrefs(context);
        String jsonRecords = prefs.getString("mobile_history", "[]");
        return parseRecords(jsonRecords);
    }

    public static long getRemainingBytes() {
        return availableBytes;
    }

    public static synchronized long getUnuploadedBytes(Context context) {
        // Adds the history amounts to a freshly measured current record; the refresh updates
        // currentRecord in memory only and does not save it.
        long totalBytes = sumHistoryBytes(context);
        TrafficRecord current = refreshCurrentRecord();
        totalBytes += current.amount;
        LOG.info("已消耗尚未上传的流量为 = " + totalBytes);
        return totalBytes;
    }

    public static long sumHistoryBytes(Context context) {
        long totalBytes = 0;
        List<TrafficRecord> records = loadHistory(context);
        for (TrafficRecord record : records) {
            totalBytes += record.amount;
        }
        return totalBytes;
    }

    public static synchronized TrafficRecord refreshCurrentRecord() {
        // Usage since the baseline: the UID total minus baseTraffic.
        long usage = readUidTotalBytes() - baseTraffic;
        currentRecord.endTime = System.currentTimeMillis() / 1000;
        currentRecord.amount = usage;
        LOG.debug("最近流量统计 = " + currentRecord.toString());
        return currentRecord;
    }

    public static String readHistoryJson(Context context) {
        prefs = TrafficController.getPrefs(context);
        return prefs.getString("mobile_history", "[]");
    }

    public static SharedPreferences getPrefs(Context ctx) {
        if (null == prefs) {
            // Mode 0 is Context.MODE_PRIVATE; the instance is created once and reused.
            prefs = ctx.getSharedPreferences("LocalConfig", 0);
        }
        return prefs;
    }

    /**
     * Takes the current UID total as the baseline and starts a fresh current record. It moves the
     * record saved by the previous run into history, then overwrites the saved record with the new
     * empty one. Saving first would lose the previous run's usage.
     */
    public static void init(Context context) {
        baseTraffic = readUidTotalBytes();
        LOG.info("流量消耗初始值 = " + baseTraffic);
        currentRecord = new TrafficRecord();
        currentRecord.startTime = System.currentTimeMillis() / 1000;
        currentRecord.endTime = currentRecord.startTime;
        TrafficController.addRecord(context, loadCurrentRecord(context));
        saveCurrentRecord(context, currentRecord);

    }

}
