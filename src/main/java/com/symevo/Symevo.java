/*
 * Bridges Java and the native symevo library. A lazily created singleton carries native methods
 * for setup, work control, frame, sensor and GPS input, and networking. Static Java methods supply
 * logging, HTTP through ApiRequests, local config storage, video lookups and a command dispatcher.
 * The library loads in the static initializer, so it is in place before any instance exists. The
 * isInited flag lives only in Java and is set through setIsInited, never by init itself.
 */
package com.symevo;

import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.pelreza.lib_yrcollect.entity.VideoFile;

import java.util.ArrayList;
import java.util.List;

import app.http.ApiRequests;
import app.keepalive.UploadConfig;
import app.logupload.AbstractLogger;
import app.logupload.LogManager;
import app.logupload.LogRecord;
import app.symevo.SymevoApplication;
import app.util.LocalConfigUtils;
import app.util.ToolUtils;

import com.pelreza.lib_yrcollect.YrCollectManagerFactory;

public class Symevo {
    private long mPtr;

    /**
     * Starts false and changes only through setIsInited.
     */
    private boolean isInited = false;
    static {
        // Runs once, when the class initializes; if the library cannot be found, loadLibrary
        // throws UnsatisfiedLinkError and the class cannot be used.
        System.loadLibrary("symevo");
    }
    private static final AbstractLogger log = AbstractLogger.create("Symevo");
    private static volatile Symevo symevo;
    private static String lastFilePath = "";
    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * object, and the second check inside the lock stops two threads that both saw null from
     * creating two instances.
     */
    public static Symevo getInstance() {
        if (symevo == null) {
            synchronized (Symevo.class) {
                if (symevo == null) {
                    symevo = new Symevo();
                }
            }
        }

        return symevo;
    }
    /**
     * Wraps the level, tag and content unchanged in a LogRecord and posts it to the LogManager
     * bound to the application context.
     */
    public static void WriteLog(int logLevel,String tag,String content){
        LogRecord entry = new LogRecord(logLevel,tag,content);
        LogManager.getInstance(SymevoApplication.getContext()).postEntry(entry);
    }
    /**
     * Builds a new CpuABI on every call and returns its answer.
     */
    public static String getCpuAbi() {
        return new CpuABI().getCpuABI();
    }

    /**
     * Takes frame size, directories, device identifiers, plugin version, server endpoints and an
     * int in one call; Java keeps none of these values.
     */
    public native void init(int width, int height, String soDir, String cacheDir, String pvuid, String imsi, String model, String pluginVer,
                            String startUrl, String yuvUploadUrl, String photoUploadUrl, String recognitionResultUrl, String uploadLogReqUrl,
                            String uploadLogUrl, int affin);


    public native void startWork(boolean photograph);
    public native void destroy();
    public native void setRegisterSteadyTime();
    public native void testInterceptPhoto(String fileName, int frameTime);
    public native String getServiceState();
    public native void notifyTimeTick();
    public native void supportYuvInterface(boolean support);
    public native void updateGps(double wgsLat, double wgsLon, long utcTime, long gpsTime, int satellites, float mph, float accuracy,
                                 float speed,  int status, float bearing, double heading, double latitude,  long altitude,
                                 float locationType,  int year, int month, int day, int hour, float val, String mobs);
    /**
     * Two frame paths: this one passes only frame metadata and a timestamp, while
     * deliverYuvFrameBytes also hands over the pixel bytes.
     */
    public native void deliverYuvFrame(int w, int h, int stride, int len, int numbers, int i, int format, long timestamp);
    public native void deliverYuvFrameBytes(byte[] data, int w, int h, int stride, int byteWidth, int i, long timestamp);
    public native void interceptCallback(byte[] data, long timestamp, long timestamp2, int format, int i, int plane, int numbers, int i2);
    public native void acceleSensorChanged(float x, float y, float z, long x2);
    public native boolean needCacheFrame(long joinBdsTime);
    public native void notifySdCardMounted();
    public native String getHttpRequest(String uri, String access_token, String token);
    public native String postHttpRequest(String uri, String mmediaType, String userId, String kv );
    public native String postFileRequest(String uri, String filePath, String access_token, String token);
    public native boolean downloadFile(String uri, String fileName);


    public native int getRecognitonBigVersion();
    public native long getTrafficTotal();
    public native String getTimeConsume();
    public native void setFlowSize(boolean mobileData, int intfcCache,int intfcByWifi);
    public native void setNetStatus(int netstatus);
    public native void releaseResource();
    public native void startPerformAvoid();

    public void setIsInited(boolean state) {
        this.isInited = state;
    }

    public static void setCallback() {
    }

    public boolean isInited(){
        return isInited;
    }


    public static void intercept(long task, long coreId) {

    }

    public static void releaseInterceptResult(long resultId) {

    }

    /**
     * Returns the raw response string from ApiRequests.getJson and logs it in full at info level.
     */
    public static String requestGet(String url) {

        List<VideoFile> result = new ArrayList<VideoFile>();
        String httpResult;

        httpResult = ApiRequests.getJson(url);
        log.info("requestGet result:"+httpResult);
        return httpResult;
    }

    /**
     * These request helpers add nothing of their own: each forwards its arguments to the matching
     * ApiRequests call and returns the result unchanged, without the logging that requestGet does.
     */
    public static String requestPostStream(String url, String json, byte[] body,  int accessLenth) {
            String httpResult;
        httpResult =  ApiRequests.postStream(url, json,  body,  accessLenth);
        return httpResult;
    }

    public static byte[] requestPostBinary(String url, byte[] body,  int accessLenth) {

        byte[] httpResult;

        httpResult =  ApiRequests.postBinary(url, body,  accessLenth);
        return httpResult;
    }

    public static String requestPostJson(String url, String json) {
        String httpResult;

        httpResult =  ApiRequests.postJson(url, json);

        return httpResult;
    }
    public static String requestPostFie(String url, String path) {

        String httpResult;
        httpResult =  ApiRequests.uploadFile(url, path);
        return httpResult;
    }


    /**
     * Dispatches a command by name. The first chain is exclusive, and uploadLog, updateSymevo and
     * notifyState are tested separately after it; because func equals at most one name, at most
     * one branch runs. Unknown names do nothing, and an empty or null name returns at once.
     */
    public static void performJava(String func,String value) {
        if (TextUtils.isEmpty(func)) {
            return;
        }
        if (func.equals("Reboot")) {//Reboot 重启app
            Log.i("Test","即将重启:"+value);
            // Reboot uses value only for the log line.
            SymevoApplication.killProcess( );
        } else if (func.equals("CleanPath")) {
            Log.i("Test","即将删除目录:"+value);
            if (TextUtils.isEmpty(value)) {
                return;
            }
            // 只允许删除应用自己的 Documents 目录
            String path = "/sdcard/Android/data/" + SymevoApplication.getContext().getPackageName() + "/files" + "/Documents" + "/";
            // The match is exact, trailing slash included: a value lacking the final '/' is
            // rejected and nothing is deleted.
            if (!path.equals(value)) {
                return;
            }
            LogManager.getInstance(SymevoApplication.getContext()).deleteDocumentLogs(value);
        } else if (func.equals("CleanFile")) {   //删除文件
            Log.i("Test","即将删除文件:"+value);
            if (TextUtils.isEmpty(value)) {
                return;
            }
            String path = "/sdcard/Android/data/" + SymevoApplication.getContext().getPackageName() + "/files" + "/Documents" + "/";
            // Uses the same exact Documents-path check as CleanPath, but a match goes to
            // deleteLogDir instead of deleteDocumentLogs.
            if (!path.equals(value)) {
                return;
            }
            LogManager.getInstance(SymevoApplication.getContext()).deleteLogDir(value);
        } else if (func.equals("deviceBaseInfo")) {
            SymevoApplication.preloadPaint();
        } else if(func.equals("performanceInfo")){
            // An empty performanceInfo value is ignored; otherwise the whole string goes to
            // saveConfig.
            if (TextUtils.isEmpty(value)) {
                return ;
            }
            SymevoApplication.saveConfig(value);
        }
        if(func.equals("uploadLog")){
            UploadConfig.handleUploadCommand(value);
        }
        if(func.equals("updateSymevo")){
            UploadConfig.parseConfig(value);
        }
        // value must be non-null here, because equals is called on it; "begin" maps to true, and
        // any other value, such as "end", maps to false.
        if(!func.equals("YuvStatus") && func.equals("notifyState")){
            ToolUtils.notifyDrivingState(value.equals("begin"));
        }

    }
    /**
     * An empty or null key is dropped before logging; the value is stored exactly as given.
     */
    public static void setNativeConfig(String key,String value) {
        if (TextUtils.isEmpty(key)) {
            return ;
        }
        Log.i("Symevo","key = "+key+",value = "+value);
        LocalConfigUtils.saveString(SymevoApplication.getContext(),key,value);
    }

    /**
     * Returns whatever LocalConfigUtils holds for the key, with no empty-key check, unlike
     * setNativeConfig.
     */
    public static String getNativeConfig(String key) {

        return LocalConfigUtils.getStringValue(SymevoApplication.getContext(),key);
    }


    /**
     * Both lookups go through the media file manager of the shared YrCollectManagerFactory;
     * findVideos gets the start and end bounds unchanged.
     */
    public static VideoFile YiRenFindVideo(long id) {
        return YrCollectManagerFactory.getInstance().getMediaFileManager().findVideo(id);
    }
    public static List<VideoFile> YiRenFindVideos(long start, long end ) {
        return YrCollectManagerFactory.getInstance().getMediaFileManager().findVideos(start, end );
    }

    /**
     * Any key other than exactly "getIP", null included, reads the sys.dvr.state global setting,
     * while "getIP" reads sys.dvr.ipaddr; Settings.Global.getString returns null when the setting
     * is absent.
     */
    public static String getHaiZhenValue(String key) {
        return !"getIP".equals(key) ? Settings.Global.getString(SymevoApplication.getContext().getContentResolver(), "sys.dvr.state") : Settings.Global.getString(SymevoApplication.getContext().getContentResolver(), "sys.dvr.ipaddr");
    }
}
