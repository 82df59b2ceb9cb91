/*
 * Plugin application entry that decides whether to start the native Symevo recognition engine and
 * then brings it up. create stores the shared context and a main-looper handler in statics that
 * the other methods read, and returns a single shared instance. onCreate checks the start
 * controller and a system setting, registers keep-alive and traffic handling, and passes
 * initLowLevel to a TrafficInitializer as its listener. From there startup can first wait until
 * the local clock is within a year of server time, retrying every 5 s. startSymevo then logs
 * device details, prepares model files, initializes and starts the engine, and finally sets the
 * static initialized flag that SymevoReceiver polls.
 */
package app.symevo;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.autonavi.common.tool.dumpcrash;
import com.symevo.Symevo;
import com.symevo.base.plugin.IApplication;
import com.symevo.install.InstallHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Locale;

import monitor.BaseInfoManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.keepalive.KeepAliveManager;
import app.keepalive.ServerClock;
import app.keepalive.StartUpController;
import app.keepalive.TrafficHandler;
import app.keepalive.TrafficInitializer;
import app.keepalive.TsrModelManager;
import app.keepalive.UploadConfig;
import app.http.ApiRequests;
import app.logupload.AbstractLogger;
import app.logupload.LogManager;
import app.traffic.TrafficController;
import app.update.CheckUpdateData;
import app.util.CpuInfo;
import app.util.FileUtils2;
import app.util.LocalConfigUtils;
import app.util.NetworkUtil;
import app.util.ToolUtils;

import app.config.AppConfig;

import app.model.ModelUpdater;

public class SymevoApplication implements IApplication {

    public static final AbstractLogger LOG = AbstractLogger.create("SymevoApplication");
    /**
     * Application context stored by create; getContext and the receiver read it from here.
     */
    public static Context context;
    /**
     * Main-looper handler stored by create; postDelayed2 skips posting while it is still null.
     */
    public static Handler handler;
    /**
     * Set only at the end of startSymevo and read through isInited; volatile so receiver and
     * executor threads see the change.
     */
    public static volatile boolean initialized = false;
    /**
     * Seconds spent waiting for a plausible clock, raised by 5 on each failing check in
     * verifySystemTime.
     */
    public static long retryCount = 0;

    @Override
    public void onCreate() {
        // Runs before the start decision, so traffic control is initialised even when startup
        // stops below.
        TrafficController.init(context);

        // The decision is taken before recordStart records this launch.
        boolean shouldStart = StartUpController.shouldStart(context);
        StartUpController.recordStart(context);
        if (!shouldStart) {
            return;
        }

        // Check whether the user allows running
        int flag = Settings.System.getInt(context.getContentResolver(), "sys_gaode_symevo", 1);
        LOG.info("用户是否允许运行 = " + flag + ", 当前进程:" + Process.myPid());
        // The setting defaults to 1 when absent, so only an explicit 0 stops startup.
        if (flag == 0) {
            return;
        }

        // Keep-alive and a reset traffic state come first; initLowLevel runs only when the
        // TrafficInitializer calls the listener registered here.
        KeepAliveManager.register(context);
        TrafficHandler.getInstance().reset();
        TrafficInitializer trafficInit = new TrafficInitializer();
        trafficInit.setListener(this::initLowLevel);
        trafficInit.registerNow();
    }

    private void initLowLevel() {
        LOG.info("开始初始化底层");
        String deviceTimeCheck = Symevo.getNativeConfig("deviceTimeCheck");
        // Only the exact string "true" turns the clock check on; any other value, including null,
        // goes straight to startSymevo.
        if ("true".equals(deviceTimeCheck)) {
            LOG.info("设备系统时间合理性检查(是否从开机默认时间恢复到正常时间)");
            verifySystemTime();
        } else {
            startSymevo();
        }
    }

    /**
     * Returns true both when Symevo starts and when a retry has been scheduled. It returns false
     * only if the report JSON fails. Retries continue every 5 s until the clock is within a year.
     */
    public final boolean verifySystemTime() {
        LOG.info("serverTime is " + ServerClock.getInstance().getServerTime() + " localTime is " + System.currentTimeMillis());

        long diff = Math.abs(ServerClock.getInstance().getServerTime() - System.currentTimeMillis());
        // 31536000000 ms is 365 days; for example a clock 400 days behind server time fails here
        // and a retry is scheduled.
        if (diff <= 31536000000L) {
            startSymevo();
            return true;
        }

        LOG.info("系统时间和服务器时间的时间差绝对值大于1年，5000ms后再试...");
        // The retry is posted to the main-looper handler and then moved onto the FileUtils2
        // executor, so each later check and any upload it makes run off the main thread. It is
        // posted before the report below, so retries go on even when this call returns false.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                FileUtils2.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        SymevoApplication.verifyTimeOf(SymevoApplication.this);
                    }
                });
            }
        }, 5000L);

        // Counted in seconds: the event is reported once, after five minutes of retries
        retryCount += 5;

        // With 5 added per failure, the 60th failing check gives exactly 300 and sends the report;
        // later values such as 305 pass the outer test but not the equality, so nothing more is
        // sent.
        if (retryCount >= 300) {
            if (retryCount == 300) {
                LOG.info("系统时间5分钟内未恢复1年以内, socol上报服务端此event:isSystemTimeErrorEvent");
                String eventInfo = "deviceTime:" + System.currentTimeMillis();
                String jsonBody;
                try {
                    jsonBody = buildErrorReport(eventInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return false;
                }
                String baseUrl = UploadConfig.getEventUploadUrl();
                // The query carries the default device id, the plugin version and the channel id.
                StringBuffer url = new StringBuffer(baseUrl)
                        .append("?")
                        .append("imei=")
                        .append(ToolUtils.getDefaultId(getContext()))
                        .append("&")
                        .append("pluginVersion=")
                        .append(InstallHelper.getPluginVersion())
                        .append("&")
                        .append("channelId=")
                        .append(ToolUtils.getChannelId(getContext()));

                LOG.info("uploadEvent = " + jsonBody.toString());
                // The upload result is only logged; the method still returns true.
                String result = ApiRequests.uploadEvent(url.toString(), jsonBody);
                LOG.info("uploadEventResult = " + result);
            }
        }
        return true;
    }

    /**
     * Produces a one-element array with one entry: the current day as yyyyMMdd under "date" and an
     * "items" array holding a single isSystemTimeErrorEvent with count 1 and the given info.
     */
    public final String buildErrorReport(String eventInfo) throws JSONException {
        JSONArray logArray = new JSONArray();
        JSONObject logEntry = new JSONObject();
        logEntry.put("date", formatDate(System.currentTimeMillis()));

        JSONArray eventArray = new JSONArray();
        JSONObject eventItem = new JSONObject();
        eventItem.put("count", 1);
        eventItem.put("name", "isSystemTimeErrorEvent");
        eventItem.put("info", eventInfo);
        eventArray.put(eventItem);

        logEntry.put("items", eventArray);
        logArray.put(logEntry);
        return logArray.toString();
    }

    /**
     * Zero-pads to four, two and two digits, so year, month 3 and day 5 give year digits followed
     * by "0305". The fixed locale keeps the digit output independent of the device locale.
     */
    public final String formatDate(long timestamp) {
        int[] ymd = toDateParts(timestamp);
        return String.format(Locale.CHINA, "%04d%02d%02d", ymd[0], ymd[1], ymd[2]);
    }

    /**
     * Uses the device's default time zone; Calendar.MONTH is zero-based, so the +1 turns January's
     * 0 into 1.
     */
    public final int[] toDateParts(long timestamp) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timestamp);
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        return new int[]{year, month, day};
    }

    /**
     * Guarded by the initialized flag, so a second call after a completed start only logs and
     * returns.
     */
    public final void startSymevo() {
        if (initialized) {
            LOG.info("不能多次调用initSymevo");
            return;
        }

        logDeviceInfo();
        dumpcrash.install();
        // The crash dump handler is installed before configureSymevo, so it is in place while the
        // engine is initialised and started.
        configureSymevo();

        // YUV support is switched on in both the engine and ToolUtils so the two agree.
        Symevo.getInstance().supportYuvInterface(true);
        ToolUtils.setYuvSupport(true);

        new ModelUpdater().update(context);

        KeepAliveManager.sendAction(context, "com.symevo.action.START", null);
        // Set only after every step has returned, so an exception in any of them leaves the flag
        // false and a later call runs the whole sequence again.
        initialized = true;
    }

    /**
     * Writes two log lines, one with configuration, OS, SIM-operator and CPU details and one with
     * install-package details, then logs secondary storage sizes through SymevoReceiver.
     */
    public final void logDeviceInfo() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        StringBuilder sb = new StringBuilder();
        sb.append("配置信息:");
        sb.append("是否为正式环境=true");
        sb.append(",");
        sb.append("流量是否受ime控制=").append(AppConfig.trafficControlledByIme);
        sb.append("; ");

        sb.append("系统信息: ");
        sb.append("android info:");
        sb.append("phone model:").append(Build.MODEL).append(", ");
        sb.append("SDK version:").append(Build.VERSION.SDK_INT).append(", ");
        sb.append("system version:").append(Build.VERSION.RELEASE);
        sb.append("; ");

        sb.append("SIM信息: ");
        sb.append("smi info: ");
        // The phone-number and SIM-serial labels are written with no value; the operator name is
        // the only SIM detail read from TelephonyManager.
        sb.append("phone number:").append(", ");
        sb.append("sim serial number:").append(", ");
        sb.append("NetworkOperatorName:").append(tm.getNetworkOperatorName());
        sb.append("; ");

        sb.append("CPU信息: ");
        sb.append("cpu name:").append(CpuInfo.getCpuName()).append(", ");
        sb.append("cpu nums:").append(CpuInfo.getCpuCount()).append(", ");
        sb.append("cpu max freq:").append(CpuInfo.getMaxFreq()).append(", ");
        sb.append("cpu min freq:").append(CpuInfo.getMinFreq()).append(", ");
        sb.append("cpu cur freq:").append(CpuInfo.getCurFreq());
        sb.append("; ");

        String msg = "设备基本信息为:[" + sb.toString() + "]";
        LOG.info(msg);

        String md5 = LocalConfigUtils.getPluginApkMd5(context);
        // The builder is cleared and reused for the second log line.
        sb.setLength(0);
        sb.append("安装包信息: ");
        sb.append("是否模拟轨迹:").append(AppConfig.simulateTrack);
        sb.append("; ");
        sb.append("所安装包md5:").append(md5);
        LOG.info(sb.toString());

        SymevoReceiver.logStorageInfo(context);
    }

    /**
     * Prepares model storage, clears out-of-date models when the engine's algorithm big version
     * has risen, installs the bundled model if no install has succeeded yet, then passes device,
     * path and account details to Symevo.init and starts work.
     */
    public final void configureSymevo() {
        File filesDir = context.getFilesDir();
        File modelDir = new File(filesDir, "symevo/model/");
        if (!modelDir.exists()) {
            // If the model directory cannot be created, files go straight into the app files
            // directory, and that path is what reaches Symevo.init.
            if (!modelDir.mkdirs()) {
                modelDir = filesDir;
            }
        }

        int oldBigVersion = LocalConfigUtils.getRecognitionBigVersion(context);
        int newBigVersion = Symevo.getInstance().getRecognitonBigVersion();
        LOG.debug("算法大版本更新信息:oldAlgorithmBigVersion=" + oldBigVersion + "; newAlgorithmBigVersion=" + newBigVersion);

        // Runs only on an upgrade; an equal or lower engine version leaves stored models alone.
        if (oldBigVersion < newBigVersion) {
            LOG.debug("算法大版本已更改! 执行更新...");
            // Clearing the decompression flag makes the install step below run again in this same
            // call.
            LocalConfigUtils.saveModelDecompressionSuccess(context, false);
            LocalConfigUtils.saveRecognitionBigVersion(context, newBigVersion);

            String modelVersionStr = LocalConfigUtils.getStringValue(context, "TsrModelVersion");
            // -1 stays when no version is stored, so the config-file deletion below is skipped.
            int modelVersion = -1;
            if (!modelVersionStr.isEmpty()) {
                // A stored value that is not a number throws NumberFormatException out of
                // configureSymevo.
                modelVersion = Integer.valueOf(modelVersionStr).intValue();
            }

            // Only stored model versions 10000 and 10001 trigger deleting the config files; the
            // stored version is then reset to 0.
            if ((modelVersion == 10000 || modelVersion == 10001) && modelDir.exists()) {
                boolean deleted = TsrModelManager.deleteConfigFiles(modelDir.getAbsolutePath());
                LocalConfigUtils.saveRecognitionModelVersion(context, "TsrModelVersion", 0);
                LOG.debug("unzipModelFile 删除老模型:" + deleted);
            }

            int tsrVersion = LocalConfigUtils.getIntValue(context, CheckUpdateData.TSR_MODEL_TYPE);
            int tsrVersion2 = LocalConfigUtils.getIntValue(context, CheckUpdateData.SPEEDLIMIT_MODEL_TYPE);
            LOG.debug("算法大版本信息:[tsrModelVersion:" + modelVersion + "; oldTsrModelVersion:" + tsrVersion + "; oldSpeedLimitTsrModelVersion:" + tsrVersion2 + "]");

            // Listed files are removed when the stored TSR model version is from 1 to 10009, or
            // the speed-limit model version is 110000 or 110001; for example 10009 qualifies and
            // 10010 does not.
            if ((tsrVersion > 0 && tsrVersion < 10010) || tsrVersion2 == 110001 || tsrVersion2 == 110000) {
                context.getFilesDir();
                if (modelDir.exists()) {
                    boolean deleted = TsrModelManager.deleteListedFiles(modelDir.getAbsolutePath());
                    LocalConfigUtils.saveRecognitionModelVersion(context, CheckUpdateData.TSR_MODEL_TYPE, 0);
                    LOG.debug("unzipModelFile 删除xnn老模型:" + deleted);
                }
            }
        }

        LOG.debug("模型及配置文件存储于:" + modelDir.getAbsolutePath());

        // The flag becomes true only after a successful install, so a failed install is retried on
        // the next configureSymevo.
        if (!LocalConfigUtils.isModelDecompressionSuccess(context)) {
            boolean success = installModel();
            if (success) {
                LocalConfigUtils.saveModelDecompressionSuccess(context, true);
            }
        }

        // Processed after the install step, so it sees any archive that installModel has just
        // written.
        TsrModelManager.processModelZip(context);

        Symevo symevo = Symevo.getInstance();
        // The engine is marked initialised before init is called with the device details below.
        symevo.setIsInited(true);

        String modelMapJson = TsrModelManager.getModelJson(context);
        // A null or empty JSON result is stored as an empty string, so ModelVersionMap is always
        // set.
        if (modelMapJson != null && modelMapJson.length() > 0) {
            Symevo.setNativeConfig("ModelVersionMap", modelMapJson);
        } else {
            Symevo.setNativeConfig("ModelVersionMap", "");
        }

        int netStatus = NetworkUtil.getNetworkState(context);
        symevo.setNetStatus(netStatus);

        int pluginVersion = InstallHelper.getPluginVersion();
        String imei = ToolUtils.getDefaultId(context);
        String iccid = ToolUtils.getIccid(context);
        String deviceModel = ToolUtils.getDeviceModelName();
        String pkgName = context.getPackageName();

        // Same fallback as the model directory: the app files directory is used if symevo/ cannot
        // be created.
        File symevoDir = new File(filesDir, "symevo/");
        if (!symevoDir.exists()) {
            if (!symevoDir.mkdirs()) {
                symevoDir = filesDir;
            }
        }

        // A nested symevo/ directory is created inside symevoDir; only symevoDir's own path is
        // passed to init.
        File symevoModelDir = new File(symevoDir, "symevo/");
        if (!symevoModelDir.exists()) {
            symevoModelDir.mkdirs();
        }

        String symevoPath = symevoDir.getAbsolutePath();
        String logDirPath = LogManager.getLogDir(context);
        String token = ToolUtils.getToken();
        String symevoId = ToolUtils.getSymevoUuid();
        String channelId = ToolUtils.getChannelId(context);
        String channelName = ToolUtils.getChannelName(context);

        // Every nullable string is replaced with an empty string, and a negative plugin version is
        // replaced with the fixed value 340201.
        symevo.init(
            ToolUtils.getVersionCode(context),
            pluginVersion < 0 ? 340201 : pluginVersion,
            imei == null ? "" : imei,
            iccid == null ? "" : iccid,
            deviceModel == null ? "" : deviceModel,
            pkgName == null ? "" : pkgName,
            symevoPath == null ? "" : symevoPath,
            modelDir.getAbsolutePath(),
            logDirPath == null ? "" : logDirPath,
            token == null ? "" : token,
            symevoId == null ? "" : symevoId,
            channelId == null ? "" : channelId,
            channelName == null ? "" : channelName,
            ToolUtils.getCpuHardware(),
            ToolUtils.getSdkVersion()
        );

        TrafficHandler.getInstance().updateFlowState();

        // Avoidance starts before startWork, and only when ToolUtils reports it active.
        if (ToolUtils.isAvoidanceActive()) {
            symevo.startPerformAvoid();
        }

        symevo.startWork(true);
    }

    /**
     * Scans only the root of the assets for an entry named exactly model.dat; an empty listing or
     * an IOException gives false.
     */
    public boolean hasModelInAssets() {
        AssetManager assets = context.getResources().getAssets();
        boolean found = false;
        try {
            String[] names = assets.list("");
            if (names == null || names.length <= 0) {
                return false;
            }
            for (String name : names) {
                if (name.equals("model.dat")) {
                    found = true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return found;
    }

    /**
     * Reads model.dat from the assets when present, otherwise from getModelPath, copies it with
     * saveModelFile, and returns saveModelFile's result; any exception is logged and gives false.
     */
    public final boolean installModel() {
        boolean inAssets = hasModelInAssets();
        InputStream is = null;
        boolean saved = false;
        try {
            if (inAssets) {
                is = context.getResources().getAssets().open("model.dat");
            } else {
                String path = getModelPath();
                if (path != null) {
                    is = new FileInputStream(path);
                }
            }
            saved = saveModelFile(is);
        } catch (Exception e) {
            LOG.info(e.getMessage());
        } finally {
            try {
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The copy is written as tsrModel.zip, so deleting model.dat here does not remove the
            // file just saved; this cleanup runs whether or not the copy succeeded.
            File modelDir = new File(context.getFilesDir(), "symevo/model/");
            if (modelDir.exists()) {
                File modelFile = new File(modelDir, "model.dat");
                if (modelFile.exists()) {
                    modelFile.delete();
                }
            }
        }
        return saved;
    }

    /**
     * Returns false only for a null stream; read or write errors escape as IOException, which
     * installModel catches and turns into false.
     */
    public boolean saveModelFile(InputStream is) throws IOException {
        if (is == null) {
            return false;
        }
        byte[] buffer = new byte[4096];
        File modelDir = new File(context.getFilesDir(), "symevo/model/");
        // Falls back to the app files directory when symevo/model/ is missing and cannot be
        // created.
        File targetDir = !modelDir.exists() && !modelDir.mkdirs() ? context.getFilesDir() : modelDir;
        File target = new File(targetDir, "tsrModel.zip");
        // Opening the stream replaces any existing tsrModel.zip.
        FileOutputStream out = new FileOutputStream(target);
        // Copies in 4096-byte chunks until read returns -1; a 10000-byte model takes reads of
        // 4096, 4096 and 1808.
        while (true) {
            int read = is.read(buffer, 0, 4096);
            if (read == -1) {
                break;
            }
            out.write(buffer, 0, read);
        }
        out.flush();
        out.close();
        return true;
    }

    /**
     * These lifecycle callbacks do nothing.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onTrimMemory(int level) {
    }

    @Override
    public void onTerminate() {
    }

    /**
     * Always null, so installModel can only copy a model found in the assets.
     */
    public final String getModelPath() {
        return null;
    }

    /**
     * Static entry used by the retry runnable in verifySystemTime to run the clock check again on
     * the same instance.
     */
    public static boolean verifyTimeOf(SymevoApplication app) {
        return app.verifySystemTime();
    }

    public static Context getContext() {
        return context;
    }

    public static Handler getHandler() {
        return handler;
    }

    public static void saveConfig(String json) {
        LocalConfigUtils.saveParams(context, json);
    }

    public static void killProcess() {
        Process.killProcess(Process.myPid());
    }

    public void exitProcess() {
        Process.killProcess(Process.myPid());
    }

    /**
     * Starts the BaseInfoManager background upload on a new instance.
     */
    public static void preloadPaint() {
        new BaseInfoManager().uploadInBackground();
    }

    /**
     * Reads the handler once into a local and does nothing until create has set it.
     */
    public static void postDelayed2(Runnable runnable, long delay) {
        Handler h = handler;
        if (h != null) {
            h.postDelayed(runnable, delay);
        }
    }

    public static boolean isInited() {
        return initialized;
    }

    /**
     * The instance is built when InstanceHolder is first used, and every later get returns that
     * same object.
     */
    public static class InstanceHolder {
        public static final SymevoApplication INSTANCE = new SymevoApplication();

        public static SymevoApplication get() {
            return INSTANCE;
        }
    }

    /**
     * Stores the context for all static helpers and prepares a looper for the calling thread if it
     * has none; the handler itself always targets the main looper.
     */
    public static SymevoApplication create(Context ctx) {
        context = ctx;
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        handler = new Handler(Looper.getMainLooper());

        return InstanceHolder.get();
    }
}
