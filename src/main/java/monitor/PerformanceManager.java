/*
 * Runs a timed sampling session of CPU, memory, temperature and service state, then zips the
 * samples and uploads them. loadConfig reads the session settings (id, duration, period,
 * service-state limit) from LocalConfigUtils and clamps them; start3 then launches the cached task
 * from getTask on a new thread. The task calls collectSample repeatedly, writes the report through
 * compressRecordFile and zipFiles into a timestamped zip from createRecordFile, sends it with
 * uploadFile and clears the stored params. The running flag ties these together: start3 refuses to
 * start while it is set, and loadConfig refuses to reload settings during a run.
 */
package monitor;

import android.content.Context;

import app.logupload.AbstractLogger;
import app.http.HttpClient;
import app.keepalive.UploadConfig;
import app.metrics.PerfSample;
import app.metrics.PerformanceReport;
import app.symevo.SymevoApplication;
import app.traffic.TrafficController;
import app.util.FileUtils2;
import app.util.LocalConfigUtils;
import app.util.StorageHelper;
import app.util.SystemInfo;
import app.util.ToolUtils;
import app.util.ZipUtils;

import com.symevo.Symevo;
import com.symevo.install.InstallHelper;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Response;

import org.json.JSONObject;

public class PerformanceManager {
    /**
     * dir ends with a slash because compressRecordFile forms the working file path by plain
     * concatenation with fileName.
     */
    public String dir = "/sdcard/symevo/";
    public String fileName = "record_performance";

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    public static volatile PerformanceManager instance;
    /**
     * Session settings written by loadConfig, with duration and period in milliseconds; they keep
     * earlier values (0 before any load) when a load fails before reaching them.
     */
    public long id;
    public long duration;
    public long period;
    public long maxServiceState;
    public Context context;
    /**
     * Set by start3 and by the first getTask build, cleared at the end of the task; it gates both
     * start3 and loadConfig.
     */
    public boolean running;
    public Runnable collectTask;
    public static final AbstractLogger logger = AbstractLogger.create("PerformanceManager");

    /**
     * Per-run state reset by start3: elapsedTime counts planned sampling time, and the last
     * percent values are reused when a sample's CPU reading is out of range.
     */
    public long elapsedTime = 0;
    public int pid;
    public long lastProcessPercent = 0;
    public long lastSystemPercent = 0;

    public static PerformanceManager getInstance() {
        if (instance == null) {
            synchronized (PerformanceManager.class) {
                if (instance == null) {
                    instance = new PerformanceManager();
                }
            }
        }
        return instance;
    }

    /**
     * Falls back to 8 when loading fails or a run is in progress; otherwise returns the stored
     * limit, which loadConfig caps at 8. Each call also reloads every session setting as a side
     * effect.
     */
    public int getMaxServiceState() {
        if (loadConfig()) {
            return (int) maxServiceState;
        } else {
            return 8;
        }
    }

    /**
     * 功能描述：把记录追加到Performance文件后压缩成zip文件, 返回压缩文件
     */
    public final File compressRecordFile(String record) {
        // The working file is deleted after zipping whether or not zipping succeeded, so the next
        // call starts a fresh file; a null return means zipping failed.
        FileUtils2.appendLine(dir, fileName, record);
        //生成压缩日志文件
        List<File> fileList = new ArrayList<>();
        File temp = new File(dir + fileName);
        fileList.add(temp);
        File files = zipFiles(fileList);
        temp.delete();
        return files;
    }

    public final File zipFiles(List<File> fileList) {
        // A null or empty list returns null without creating an archive.
        if (fileList != null && fileList.size() > 0) {
            File recordFile = this.createRecordFile();
            if (recordFile == null) {
                return null;
            }
            try {
                // Progress reports are ignored; an IOException during zipping makes the method
                // return null.
                ZipUtils.zipFiles(fileList, recordFile, new ZipUtils.ProgressListener() {
                    @Override
                    public void onProgress(int percentDone) {
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            return recordFile;
        } else {
            return null;
        }
    }

    /**
     * Returns true whenever the post completes without throwing, whatever the status code; false
     * for a missing file, a traffic refusal or an exception. After the existence check the file is
     * deleted on every path, so a failed upload is not retried.
     */
    public final boolean uploadFile(Context mContext, File file) {
        boolean result = false;

        if (file == null || !file.exists()) {
            logger.verbose("zip文件不存在");
        } else {
            // Rounded down, so a file under 1 KB counts as 0.
            long kb = file.length() / 1024;
            // Upload proceeds only if exceedsLimit returns true; otherwise the zip is discarded.
            if (!TrafficController.exceedsLimit(kb)) {
                logger.verbose("上传Performance文件时,流量不足" + kb + "KB(日志大小),放弃上传");
                file.delete();
                return result;
            }

            try {
                // Query parameters identify the app build, plugin version, device, token and
                // default id, and performance carries the session id from loadConfig; the file
                // goes in the userfile form field.
                Response response = HttpClient.postFile(UploadConfig.getLogUploadUrl() +
                        "?apk_version=" + ToolUtils.getVersionCode(mContext) +
                        "&plugin_version=" + InstallHelper.getPluginVersion() +
                        "&device=" + ToolUtils.getDeviceModelName() +
                        "&t=" + ToolUtils.getToken() +
                        "&imei=" + ToolUtils.getDefaultId(SymevoApplication.getContext()) +
                        "&performance=" + id, file, "userfile");

                if (response != null) {
                    logger.info("上传Performance code = " + response.code());
                    if (response.code() == 200) {
                        file.delete();//删除文件
                        return true;
                    }
                }
                // Reached for a null or non-200 response: still reported as true, and the file is
                // deleted below.
                result = true;
            } catch (IOException e) {
                logger.debug("startUpPerformance IOException:" + e.getMessage());
                e.printStackTrace();
            } catch (Exception e) {
                logger.debug("startUpPerformance Exception:" + e.getMessage());
                e.printStackTrace();
            }
            file.delete();//删除文件
        }
        return result;
    }

    /**
     * Parses the comma-separated service state into a 9-slot array; for example "3,5" yields
     * {3,5,0,0,0,0,0,0,0}. An empty string leaves all zeros, more than nine values throw
     * ArrayIndexOutOfBoundsException, and a non-integer entry throws NumberFormatException.
     */
    public int[] getServiceStates() {
        int[] timeConsume = new int[9];
        String timeConsumeStr = Symevo.getInstance().getServiceState();
        if (!timeConsumeStr.isEmpty()) {
            String[] timeConsums = timeConsumeStr.split(",");
            for (int i = 0; i < timeConsums.length; i++) {
                timeConsume[i] = Integer.parseInt(timeConsums[i]);
            }
        }
        return timeConsume;
    }

    /**
     * Does nothing while a run is active. Uses duration and period as last set by loadConfig, so
     * loadConfig must have succeeded first; with duration still 0 the task collects no samples and
     * uploads a report holding only storage and time data.
     */
    public void start3() {
        if (running) {
            return;
        }
        pid = android.os.Process.myPid();
        context = SymevoApplication.getContext();
        new SimpleDateFormat("HH:mm:ss");

        elapsedTime = 0;
        lastProcessPercent = 0;
        lastSystemPercent = 0;
        running = true;
        // Sampling, zipping and upload all run on this new thread.
        new Thread(getTask()).start();
    }

    /**
     * Built once and cached. running is set true at that first build and by start3 before each run,
     * and the task sets it false when it finishes.
     */
    public final Runnable getTask() {
        if (this.collectTask != null) {
            return this.collectTask;
        } else {
            running = true;
            // Each run builds a fresh PerformanceReport, so samples from earlier runs are not
            // carried over.
            this.collectTask = () -> {
                PerformanceReport performanceReport = new PerformanceReport();
                // elapsedTime advances by period before each sample and each collectSample sleeps
                // about period, so a run lasts about duration and collects ceil(duration / period)
                // samples: 180000 and 3000 give 60; 10000 and 3000 give 4 (at 3000, 6000, 9000,
                // 12000).
                while (elapsedTime < duration) {
                    elapsedTime += period;
                    String sample = collectSample();
                    performanceReport.appendPerformance(sample);
                }
                performanceReport.setSdcardAvailableSize((long) SystemInfo.getExternalFreeSize(context));
                performanceReport.setSdcardAllSize((long) SystemInfo.getExternalTotalSize(context));
                performanceReport.setTimeConsume(Symevo.getInstance().getTimeConsume());
                File file = compressRecordFile(performanceReport.toString());
                uploadFile(context, file);
                performanceReport.reset();
                // Clearing the stored params makes later loadConfig calls return false until new
                // settings are saved, so one saved configuration drives one run.
                LocalConfigUtils.saveParams(context, "");
                // Cleared last so that loadConfig and start3 stay blocked until upload and cleanup
                // have finished.
                running = false;
            };
        }
        return this.collectTask;
    }

    public final File createRecordFile() {
        File dir = StorageHelper.getLogDir(SymevoApplication.getContext());
        // Second-resolution timestamp: two calls within the same second get the same name,
        // createNewFile then leaves the existing file, and the same File is returned.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        // 以当前时间创建log文件
        String fileName = "Perf" + sdf.format(new Date(System.currentTimeMillis())) + ".zip";
        File recordFile = new File(dir, fileName);
        try {
            recordFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return recordFile;
    }

    public final String collectSample() {
        // CPU use is measured over one period: the two snapshots bracket the sleep, and that sleep
        // also paces the loop in getTask.
        SystemInfo.CpuStat prevCpuStat = SystemInfo.getCpuStat();
        long prevProcessCpu = SystemInfo.getPidCpuTime(pid);
        try {
            // If interrupted, the sleep ends early and the shorter interval is measured as is.
            Thread.sleep(period);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        SystemInfo.CpuStat nowCpuStat = SystemInfo.getCpuStat();
        long nowProcessCpu = SystemInfo.getPidCpuTime(pid);
        if (prevCpuStat != null && nowCpuStat != null) {
            // System usage is the busy-time delta over the total delta, process usage the process
            // CPU delta over the same total; for example a total delta of 1000, busy delta of 250
            // and process delta of 50 give 25 and 5.
            double cpuTotalDiff = nowCpuStat.total - prevCpuStat.total;
            double prevCpuBusy = prevCpuStat.total - prevCpuStat.idle;
            double cpuUsage = (nowCpuStat.total - nowCpuStat.idle - prevCpuBusy) * 1.0 / cpuTotalDiff;
            long processPercent = (long) ((nowProcessCpu - prevProcessCpu) * 1.0 / cpuTotalDiff * 100.0);
            long systemPercent = (long) (cpuUsage * 100.0);
            String temperature = SystemInfo.getCpuTemperature();
            long pss = SystemInfo.getProcessPss(context, pid);
            long totalMemSize = SystemInfo.getAvailableMemory(context);
            String serviceStateStr = Symevo.getInstance().getServiceState();
            PerfSample perfSample = new PerfSample();
            perfSample.setTime(System.currentTimeMillis());
            perfSample.setServiceState(serviceStateStr);
            // 超出范围的cpu值视为异常, 沿用上一次的值
            if (processPercent <= 100 && processPercent >= 0 && systemPercent <= 100 && systemPercent > 0) {
                perfSample.setCpu(processPercent);
                perfSample.setTotalCpu(systemPercent);
                lastProcessPercent = processPercent;
                lastSystemPercent = systemPercent;
            } else {
                perfSample.setCpu(lastProcessPercent);
                perfSample.setTotalCpu(lastSystemPercent);
            }

            perfSample.setPss(pss);
            perfSample.setTotalPss(totalMemSize);
            perfSample.setTemperature(temperature);
            String collectSample = perfSample.toString();
            return collectSample;
        } else {
            // If either CPU snapshot is missing, the literal N/A is appended to the report instead
            // of a sample, after the sleep has already happened.
            String unavailable = "N/A";
            return unavailable;
        }
    }

    /**
     * Refuses to reload during a run. Reads id, Duration, Period and serviceState from the saved
     * JSON; a duration outside (0, 7200000] ms becomes 180000, a period outside [500, 10000] ms
     * becomes 3000, and serviceState is capped at 8 with no lower bound.
     */
    public final boolean loadConfig() {
        if (running) {
            return false;
        }
        String params = LocalConfigUtils.getParams(SymevoApplication.getContext());
        if (!params.isEmpty()) {
            try {
                JSONObject object = new JSONObject(params);
                id = object.getLong("id");
                duration = object.getLong("Duration");
                period = object.getLong("Period");
                maxServiceState = object.getLong("serviceState");
                if (duration <= 0 || duration > 2 * 60 * 60 * 1000) {
                    duration = 3 * 60 * 1000;
                }
                if (period < 500 || period > 10 * 1000) {
                    period = 3 * 1000;
                }
                if (maxServiceState >= 8) {
                    maxServiceState = 8;
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
