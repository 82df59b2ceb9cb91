/*
 * Static helpers that build OkHttp requests and send them through the shared HttpClient singleton.
 * They cover registration, JSON GET/POST, binary and stream posts, file and log uploads, resumable
 * downloads, and event and traffic uploads. Most requests carry an Accept header and a User-Agent
 * header holding the numeric code from getNetworkType(). Each method catches its own exceptions
 * and reports failure through its return value: a negative code, null, an empty string or false.
 * postStream and postBinary change the shared client's timeout before executing and restore the
 * defaults afterwards. registerApp also stores the server time, the token and the start-up limit
 * in local config.
 */
package app.http;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.symevo.Symevo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.config.AppConfig;
import app.keepalive.ServerClock;
import app.keepalive.StartUpController;
import app.keepalive.UploadConfig;
import app.logupload.AbstractLogger;
import app.symevo.SymevoApplication;
import app.traffic.TrafficController;
import app.util.LocalConfigUtils;
import app.util.NetworkUtil;
import app.util.ToolUtils;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 封装了接口的请求
 */
public class ApiRequests
{
    /**
     * Shared logger for every helper in this class, tagged "SymevoRequest".
     */
    public static final AbstractLogger LOG = AbstractLogger.create("SymevoRequest");

    /**
     * JSON_TYPE is the body type for postJson, uploadEvent and uploadTrafficInfo; PB_TYPE is used
     * for "pb" streams and postBinary; OCTET_TYPE is postStream's default.
     */
    public final static MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    public final static MediaType PB_TYPE = MediaType.parse("application/PB; charset=utf-8");
    public final static MediaType OCTET_TYPE = MediaType.parse("application/octet-stream; charset=utf-8");
    /**
     * Set only through setNetworkType and stays -1 until that is called. Only downloadFile reads
     * it, to stop copying; it is separate from the code getNetworkType() computes for each
     * request.
     */
    public static int networkType = -1;

    /**
     * 将当前网络类型转换为请求头 User-Agent 中使用的编码
     */
    public static int getNetworkType()
    {
        int type = NetworkUtil.getNetworkType(SymevoApplication.getContext());
        // Maps NetworkUtil's type to the header code: 1→2, 2→3, 3→4, 4→1, and any other value → 0.
        // For example, NetworkUtil returning 4 sends User-Agent "1".
        switch (type) {
            case 1:
                return 2;
            case 2:
                return 3;
            case 3:
                return 4;
            case 4:
                return 1;
            default:
                return 0;
        }
    }
    /**
     * 注册接口
     *
     * @param requestUrl 请求接口
     * @param params     请求参数
     */
    public static int registerApp(String requestUrl, List<HttpClient.FormField> params) {
        // Return codes are 0 when the server reports success and -1 when it reports failure or the
        // HTTP status is not 2xx. They are -2 for no response, an empty body or any exception.
        int result = -1;
        try {
            FormBody.Builder bodyBuilder = new FormBody.Builder();
            String sendMsg = "registerApp信息:[";
            // Each field is added to the form body and to a debug string of name=value pairs.
            for (HttpClient.FormField formField : params) {
                bodyBuilder.add(formField.name, formField.value);
                sendMsg += (formField.name + "=" + formField.value + "; ");
            }
            sendMsg += "]";
            LOG.debug(sendMsg);

            RequestBody body = bodyBuilder.build();
            int netType = ApiRequests.getNetworkType();
            Request request = new Request.Builder().url(requestUrl)
                    .post(body)
                    .header("Accept", "application/json")
                    .header("User-Agent", netType + "")
                    .build();

            Response response = HttpClient.execute(request);
            if (response == null) {
                result = -2;
            } else {
                if (response.isSuccessful()) {

                    String backMessage = response.body().string();

                    if (!TextUtils.isEmpty(backMessage)) {
                        JSONObject jsonObject = new JSONObject(backMessage);
                        boolean success = jsonObject.optBoolean("success", false);
                        // result is set before resultMap is read. If "success" is true but
                        // resultMap is absent, getJSONObject throws and the catch turns the 0 into
                        // -2.
                        result = success ? 0 : -1;
                        if (success) {
                            JSONObject jo = jsonObject.getJSONObject("resultMap");
                            String token = jo.optString("token");
                            long serverTime = jo.optLong("serverTime", 0);

                            //设置服务端时间
                            ServerClock.getInstance().setBaseTime(serverTime * 1000L);
                            // serverTime arrives in seconds and is multiplied by 1000 for the
                            // clock and the formatted date, so 5 becomes 5000. The raw seconds
                            // value is saved separately as "ServerTime".
                            String currentDate = ToolUtils.formatDate(serverTime * 1000L);

                            LocalConfigUtils.saveString(SymevoApplication.getContext(), "CurrentDate", currentDate);
                            LocalConfigUtils.saveString(SymevoApplication.getContext(), "ServerTime", serverTime + "");

                            // The elapsedRealtime reading taken when the server time arrived is
                            // stored next to it, so the two can later be related.
                            long elapsedRealtime = SystemClock.elapsedRealtime();
                            LocalConfigUtils.saveString(SymevoApplication.getContext(), "ElapsedRealtime", String.valueOf(elapsedRealtime));
                            Symevo.getInstance().setRegisterSteadyTime();

                            //保存TOKEN
                            ToolUtils.saveToken(token);

                            // -1 doubles as the "missing" marker, so a server value of -1 is
                            // treated like an absent field and leaves the StartUpController limit
                            // untouched.
                            int startUpUpper = jo.optInt("startUpUpper", -1);
                            if (startUpUpper == -1) {
                                // 没有 startUpUpper 字段

                                LOG.info("服务端在注册的返回结果里没有startUpUpper字段, 或者该字段的值是-1");
                            } else {
                                StartUpController.setMaxCount(SymevoApplication.getContext(), startUpUpper);
                            }
                        }
                    } else {
                        result = -2;
                        LOG.debug("注册返回 = null");
                    }
                } else {
                    result = -1;
                    LOG.debug("注册返回response.code() = " + response.code());
                }
            }
        } catch (IOException e) {
            LOG.debug("注册接口异常 = " + e.getMessage());
            e.printStackTrace();
            result = -2;
        } catch (JSONException e) {
            LOG.debug("注册接口异常 = " + e.getMessage());
            e.printStackTrace();
            result = -2;
        }catch (Exception e){
            LOG.debug("注册接口异常 = " + e.getMessage());
            e.printStackTrace();
            result = -2;
        }
        return result;
    }

    /**
     * 获取JSON格式数据
     *
     * @param requestUrl 请求接口
     */
    public static String getJson(String requestUrl) {
        // Returns the body on 2xx and null when there is no response or the status is not 2xx.
        // Returns "" if anything throws, so callers must handle both null and "".
        String result = null;
        try {
            int netType = ApiRequests.getNetworkType();
            Request request = new Request.Builder().url(requestUrl)
                    .header("Accept", "application/json")
                    .header("User-Agent", netType + "")
                    .build();
            Response response = HttpClient.execute(request);
            if (response != null) {
                if (response.isSuccessful()) {
                    result = response.body().string();
                    LOG.debug(requestUrl + ":返回值= " + response.code());
                }
            }
            if(TextUtils.isEmpty(result)){
                LOG.debug(("result is empty"));
            }
        } catch (Exception e) {
            LOG.debug("接口异常 = " + e.getMessage());
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    /**
     * post请求提交json数据
     *
     * @param requestUrl  请求接口
     * @param requestJson 发送的json数据
     */
    public static String postJson(String requestUrl, String requestJson) {
        // Same return rules as getJson: the body on 2xx, null on no response or a non-2xx status,
        // and "" on exception.
        String result = null;
        try {
            int netType = ApiRequests.getNetworkType();
            RequestBody requestBody;
            // URLs containing "getAppConfig" send the JSON text as a form field named
            // modelVersionMap; all others post it as a raw JSON_TYPE body. A null URL throws here
            // and the method returns "".
            if (!requestUrl.isEmpty() && requestUrl.contains("getAppConfig")) {
                FormBody.Builder bodyBuilder = new FormBody.Builder();
                bodyBuilder.add("modelVersionMap", requestJson);
                requestBody = bodyBuilder.build();
            } else {
                requestBody = RequestBody.create(JSON_TYPE, requestJson);
            }
            Request request = new Request.Builder().url(requestUrl)
                    .post(requestBody)
                    .header("Accept", "application/json")
                    .header("User-Agent", netType + "")
                    .build();
            Response response = HttpClient.execute(request);
            if (response != null) {
                if (response.isSuccessful()) {
                    result = response.body().string();
                    LOG.debug(requestUrl + ":返回值code = " + response.code());
                }
            }
            if(TextUtils.isEmpty(result)){
                LOG.debug(("result is empty"));
            }

        } catch (Exception e) {
            LOG.debug("接口异常 = " + e.getMessage());
            e.printStackTrace();
            result = "";
        }
        return result;
    }


    /**
     * post方法 提交sequence
     *
     * @param requestUrl  请求接口
     * @param requestJson 发送的sequence(stream、pb)
     */
    public static String postStream(String requestUrl, String requestFormat, byte[] requestJson, int timeout) {
        String result = "";
        try {
            int netType = ApiRequests.getNetworkType();
            // Octet-stream is the default body type. Only "pb" switches to PB_TYPE; any other
            // format keeps octet-stream. A null requestFormat throws, and the method returns "".
            RequestBody requestBody = RequestBody.create(OCTET_TYPE, requestJson);
            if (requestFormat.equals("stream")) {
                requestBody = RequestBody.create(OCTET_TYPE, requestJson);
            }
            else if (requestFormat.equals("pb")) {
                requestBody = RequestBody.create(PB_TYPE, requestJson);
            }

            Request request = new Request.Builder().url(requestUrl)
                    .header("Accept", "application/json")
                    .header("User-Agent", netType + "")
                    .post(requestBody)
                    .build();
            // Sets read and connect timeouts on the shared client to timeout seconds. resetTimeout
            // restores 50/30 on both the normal and the exception path. Other threads using
            // HttpClient in between see the changed timeout.
            HttpClient.setTimeout(timeout);
            Response response = HttpClient.execute(request);
            // Returns the body string only for a 2xx response; every other outcome yields "".
            if (response != null && response.isSuccessful()) {
                result = response.body().string();
            } else {
                LOG.info( "postStream接口url=" + requestUrl + "返回失败，code" + response.code() );
                result = "";
            }
            HttpClient.resetTimeout();
        } catch (Exception e) {
            LOG.debug("post binary 接口异常 = " + e.getMessage());
            e.printStackTrace();
            HttpClient.resetTimeout();
            result = "";
        }
        return result;
    }

    /**
     * post方法 提交pb
     *
     * @param requestUrl  请求接口
     */
    public static byte[] postBinary(String requestUrl, byte[] requestBytes, int timeout) {
        byte[] result = null;
        try {
            int netType = ApiRequests.getNetworkType();
            // Sends a PB body with Accept application/pb. Returns the raw response bytes on 2xx,
            // and null otherwise or on exception.
            RequestBody requestBody = RequestBody.create(PB_TYPE, requestBytes);

            Request request = new Request.Builder().url(requestUrl)
                    .header("Accept", "application/pb")
                    .header("User-Agent", netType + "")
                    .post(requestBody)
                    .build();
            HttpClient.setTimeout(timeout);
            Response response = HttpClient.execute(request);
            if (response != null && response.isSuccessful()) {
                result = response.body().bytes();
                LOG.info( "接口url=" + requestUrl + "成功" );
            } else {
                LOG.info( "接口url=" + requestUrl + "失败，code" + response.code() );
                result = null;
            }
            HttpClient.resetTimeout();
        } catch (Exception e) {
            LOG.debug("post binary 接口异常 = " + e.getMessage());
            e.printStackTrace();
            HttpClient.resetTimeout();
            result = null;
        }
        return result;
    }

    /**
     * 上传文件
     *
     * @param requestUrl 请求接口
     * @param path       上传文件的路径
     */
    public static String uploadFile(String requestUrl, String path) {
        // Returns "" when the file does not exist. Only status 200 returns the body; any other
        // code, including other 2xx codes, returns "".
        String result = "";
        try {
            File file = new File(path);
            if (!file.exists()) {
                LOG.verbose("文件不存在") ;
                return result;
            }

            // The file is sent as a multipart part named "userfile".
            Response response = HttpClient.postFile(requestUrl, file, "userfile");
            LOG.info( "requestPostFie接口url=" + requestUrl + "返回code" + response.code() );
            if (response.code() == 200) {
                result = response.body().string();
            }

        } catch (IOException e) {
            LOG.debug("IOException:" + e.getMessage());
            e.printStackTrace();
            result = "";
        } catch (Exception e) {
            LOG.debug("接口异常 = " + e.getMessage());
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    /**
     * Stores the code that downloadFile checks on every chunk; it does not change what
     * getNetworkType() returns.
     */
    public static void setNetworkType(int netType){
        networkType = netType;
    }


    /**
     * Returns true only when the file exists, the traffic check passes and the server answers 200;
     * every other path returns false.
     */
    public static boolean uploadLog(File file, Context context) {
        if (!file.exists()) {
            LOG.verbose("zip文件不存在") ;
            return false;
        }

        // The length is converted to KB by integer division, so 2047 bytes becomes 1 and 1023
        // bytes becomes 0.
        long fileLength = file.length();

        //这里转化成了KB单位展示
        fileLength /= 1024;

        // The upload continues only when exceedsLimit returns true for the size in KB; false logs
        // the size and abandons the upload.
        if (!TrafficController.exceedsLimit(fileLength)) {
            LOG.verbose("上传日志文件时,流量不足" + fileLength + "KB(日志大小),放弃上传") ;
            return false;
        }

        try {
            // Query parameters are appended as given: app version code, a fixed plugin_version,
            // device model, token as t, and the default id as imei.
            StringBuilder logUploadUrl = new StringBuilder(UploadConfig.getLogUploadUrl());
            logUploadUrl.append("?apk_version=");
            logUploadUrl.append(ToolUtils.getVersionCode(context));
            logUploadUrl.append("&plugin_version=");
            logUploadUrl.append("420208");
            logUploadUrl.append("&device=");
            logUploadUrl.append(ToolUtils.getDeviceModelName());
            logUploadUrl.append("&t=");
            logUploadUrl.append(ToolUtils.getToken());
            logUploadUrl.append("&imei=");
            logUploadUrl.append(ToolUtils.getDefaultId(SymevoApplication.getContext()));

            // A null response or any code other than 200 falls through to the final false.
            Response response = HttpClient.postFile(logUploadUrl.toString(), file, "userfile");
            if (response != null) {
                LOG.info("上传日志code = " + response.code()) ;
                if (response.code() == 200) {
                    return true;
                }
            }
        } catch (IOException e) {
            LOG.debug("upLoadLog IOException:" + e.getMessage());
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            LOG.debug("upLoadLog Exception:" + e.getMessage());
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Writes the body at requestUrl into mFile. offset is the number of bytes already on disk. A
     * non-zero breakPoint uses a RANGE request; zero downloads the whole body and skips the first
     * offset bytes locally. Returns true when the stream is fully copied or the file is already
     * complete.
     */
    public static boolean downloadFile(String requestUrl, File mFile, long offset, int breakPoint) {

        try {
            Request request = new Request.Builder()
                    .url(requestUrl)
                    .build();

            Response response = HttpClient.execute(request);

            if (response == null) {
                return false;
            }
            long byteCount = 0;
            // The range path first sends a full GET only to read Content-Length and closes that
            // body unread. It then repeats the request with RANGE bytes=offset-byteCount, so
            // offset 1000 and length 5000 send "bytes=1000-5000".
            if(breakPoint != 0){
                ResponseBody responseBody = response.body();
                if (responseBody == null) {
                    return false;
                }
                byteCount = responseBody.contentLength();
                responseBody.close();
                LOG.info("byteCount = " + byteCount);
                request = new Request.Builder()
                        .header("RANGE", "bytes=" + offset + "-" + byteCount)
                        .url(requestUrl)
                        .build();
                // If the length is known and offset already reaches it, the method returns true
                // without writing. An unknown length (-1) skips this check.
                response = HttpClient.execute(request);

                //offset 表示从什么位置下载，
                // byteCount表示文件字节数器
                if (byteCount > 0 && offset >= byteCount) {
                    //不必再次下载
                    return true;
                }
            }

            if (response != null) {
                if (response.isSuccessful()) {

                    byte[] b = new byte[2048];
                    InputStream streamInputStream = null;
                    FileOutputStream fstream = null;

                    ResponseBody responseBody = response.body();
                    if (responseBody == null) {
                        return false;
                    }
                    try {

                        streamInputStream = responseBody.byteStream();
                        // With offset > 0 the file is opened for appending; otherwise it is
                        // overwritten. Without a range request the first offset bytes are skipped
                        // first so that appended data continues where the file ended.
                        if (offset > 0) {
                            if(breakPoint == 0){
                                streamSkip(streamInputStream, offset);
                            }
                            fstream = new FileOutputStream(mFile, true);
                        } else {
                            fstream = new FileOutputStream(mFile);
                        }
                        while (true)
                        {
                            // Copies in 2048-byte chunks until read returns -1, then flushes and
                            // returns true.
                            int read = streamInputStream.read(b);
                            if (read != -1)
                            {
                                // Stops copying when networkType is 4 and AppConfig disallows
                                // mobile data. The partial file is kept, and the method
                                // returns false.
                                if(networkType == 4 && !AppConfig.isMobileDataAllowed())
                                {
                                    LOG.info( "当前为WiFi状态，中断下载" );
                                    return false;
                                }
                                fstream.write(b, 0, read);
                            }
                            else
                            {
                                break;
                            }
                        }
                        fstream.flush();
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (streamInputStream != null)
                            {
                                streamInputStream.close();
                            }
                            responseBody.close();
                        } catch (IOException e)
                        {
                            e.printStackTrace();
                        }

                        if (fstream != null) {
                            try {
                                fstream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Discards exactly offset bytes. skip() may return 0 before EOF; then one read() advances a
     * single byte, or a RuntimeException is thrown at EOF. For example, offset 3 with skip always
     * returning 0 takes three single-byte reads.
     */
    public static void streamSkip(InputStream is, long offset) throws IOException {
        long skipLen = offset;
        while (skipLen > 0) {
            long len = is.skip(skipLen);
            if (len <= 0) {
                if (is.read() == -1)
                    throw new RuntimeException("streamSkip : unexpected EOF");
                len = 1;
            }
            skipLen -= len;
        }
    }

    /**
     * Returns the body on 2xx, and null for a non-2xx status, no response or an exception; the
     * result is only logged here.
     */
    public static String uploadEvent(String requestUrl, String requestJson) {
        try {
            int netType = ApiRequests.getNetworkType();
            RequestBody requestBody = RequestBody.create(JSON_TYPE, requestJson);
            Request request = new Request.Builder().url(requestUrl)
                    .header("Accept", "application/json")
                    .header("User-Agent", netType + "")
                    .post(requestBody)
                    .build();
            Response response = HttpClient.execute(request);
            String result = null;
            if (response != null && response.isSuccessful()) {
                result = response.body().string();
            }
            if (!TextUtils.isEmpty(result)) {
                LOG.debug(result);
            } else {
                LOG.debug("uploadEvent error.");
            }
            return result;
        } catch (Exception e) {
            LOG.error("uploadEvent exception", e);
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns "" when there is no response or body, and the body on 2xx. Returns a fixed error
     * message string on a non-2xx status, and null on exception.
     */
    public static String uploadTrafficInfo(String requestUrl, String requestJson) {
        try {
            int netType = ApiRequests.getNetworkType();
            RequestBody requestBody = RequestBody.create(JSON_TYPE, requestJson);
            Response response = HttpClient.execute(new Request.Builder().url(requestUrl)
                    .header("Accept", "application/json")
                    .header("User-Agent", netType + "")
                    .post(requestBody)
                    .build());
            LOG.debug("流量上传请求 = " + requestUrl);
            if (response == null) {
                return "";
            }
            ResponseBody responseBody = response.body();
            if (responseBody == null) {
                return "";
            }
            String result = null;
            if (response.isSuccessful()) {
                result = responseBody.string();
            }
            if (!TextUtils.isEmpty(result)) {
                LOG.debug("流量上传返回 = " + result);
            } else if (!response.isSuccessful()) {
                result = "服务器异常";
            }
            return result;
        } catch (Exception e) {
            LOG.error("uploadTrafficInfo exception", e);
            e.printStackTrace();
            return null;
        }
    }

}
