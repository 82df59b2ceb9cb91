/*
 * Wraps the network layer for app features. It uploads files to object storage and records their
 * traffic, and it turns Retrofit service calls from ApiProvider into Rx types. It also keeps a
 * cached voice-command list in step with the server and downloads a file while reporting
 * percentage progress. The upload methods block and return the remote URL, so callers must run
 * them off the main thread. Most Rx methods subscribe on io and deliver on the main thread.
 * reportTrafficUsage, getLatestAppVersion and submitFeedbackFile have no observeOn, and
 * fetchRuleList adds no scheduler at all.
 */
package network

import com.google.gson.reflect.TypeToken
import app.backlight.TrafficStatisticManager
import app.config.AppConfig
import app.core.AppContextHolder
import app.core.GsonHelper
import app.data.GpsV2Entity
import app.media.FileUtils
import app.network.ObjectStorageClient
import app.response.CustomerServiceResp
import app.response.VersionResp
import com.pelreza.escort_auto.entity.remote.req.DeviceConfigEntity
import com.pelreza.escort_auto.entity.remote.req.DevicePropertiesReq
import com.pelreza.escort_auto.entity.remote.req.GpsReportReq
import com.pelreza.escort_auto.entity.remote.req.TrafficUsageListReq
import com.pelreza.escort_auto.entity.remote.resp.VoiceCmdResp
import feedback.FeedbackReq
import feedback.ReportLogReq
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.UUID
import java.util.concurrent.TimeUnit
import log.Logger2
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody

class AppRepository {

    /**
     * Built on first use from the config's STS URL, endpoint and bucket; each repository instance
     * gets its own client.
     */
    val storage: ObjectStorageClient by lazy {
        ObjectStorageClient(
            AppContextHolder.getContext(),
            ApiProvider.configApi.ossStsUrl(),
            ApiProvider.configApi.ossEndpoint(),
            ApiProvider.configApi.ossBucket()
        )
    }

    /**
     * 上传日志文件
     *
     * @param filePath 日志文件路径
     *
     * @return 上传成功的远程url
     *
     * @throws Exception
     */
    fun uploadLogFile(filePath: String): String {
        // The key uses only the file name, so /a/app.log and /b/app.log both map to log/app.log.
        val objectKey = "log/" + File(filePath).name
        return try {
            // The upload is synchronous. Traffic is recorded only after it returns, using the
            // local file length; if it throws, nothing is recorded and the catch rethrows the same
            // exception to the caller.
            val logFileRemoteUrl = storage.uploadFile(filePath, objectKey)
            // 上传消耗流量统计
            TrafficStatisticManager.recordTraffic(1, "main_http", File(filePath).length())
            logFileRemoteUrl
        } catch (e: Exception) {
            throw e
        }
    }

    /**
     * 上传反馈文件
     *
     * @param path 反馈文件路径
     *
     * @return 上传成功的远程url
     *
     * @throws Exception
     */
    fun uploadFeedbackFile(path: String): String {
        return try {
            // The suffix keeps the dot, so "x.png" gives ".png". A path with no dot makes
            // lastIndexOf return -1, and substring then throws, which reaches the caller.
            val suffixIndex = path.lastIndexOf(".")
            val suffix = path.substring(suffixIndex, path.length)
            val uuid = UUID.randomUUID().toString()
            // Removing the dashes leaves 32 hex characters, so a key looks like feedback/oss_<32
            // hex>_<epoch millis>.png. The time and the random UUID keep repeated uploads of the
            // same file apart.
            val objectKey = "feedback/oss" + "_" + uuid.replace("-", "") + "_" + System.currentTimeMillis() + suffix
            val remoteFeedbackUrl = storage.uploadFile(path, objectKey)
            // 上传消耗流量统计
            TrafficStatisticManager.recordTraffic(1, "main_http", File(path).length())
            remoteFeedbackUrl
        } catch (e: Exception) {
            throw e
        }
    }

    /**
     * ignoreElement drops the response body: the Completable completes on success and carries only
     * errors.
     */
    fun reportDeviceProperties(data: String): Completable {
        return ApiProvider.dataCollectApi.reportDeviceProperties(DevicePropertiesReq(data))
            .subscribeOn(Schedulers.io())
            .ignoreElement()
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Has no observeOn, so completion and errors arrive on an io thread.
     */
    fun reportTrafficUsage(configs: TrafficUsageListReq): Completable {
        return ApiProvider.dataCollectApi.reportTrafficUsage(configs)
            .subscribeOn(Schedulers.io())
            .ignoreElement()
    }

    fun reportGps(data: Array<GpsV2Entity>): Completable {
        return ApiProvider.dataCollectApi.reportGps(GpsReportReq(data))
            .subscribeOn(Schedulers.io())
            .ignoreElement()
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun uploadDeviceConfig(config: DeviceConfigEntity): Completable {
        return ApiProvider.dataCollectApi.uploadDeviceConfig(config)
            .subscribeOn(Schedulers.io())
            .ignoreElement()
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Has no observeOn, so the result arrives on an io thread.
     */
    fun getLatestAppVersion(): Single<VersionResp> {
        return ApiProvider.appApi.getLatestAppVersion()
            .subscribeOn(Schedulers.io())
    }

    fun submitFeedback(req: FeedbackReq): Single<String> {
        return ApiProvider.appApi.submitFeedback(req)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * feedbackId may be null and is passed into ReportLogReq unchanged.
     */
    fun submitFeedbackFile(feedbackId: String?, fileUrl: String): Completable {
        return ApiProvider.dataCollectApi.submitFeedbackFile(ReportLogReq(fileUrl, feedbackId))
            .subscribeOn(Schedulers.io())
            .ignoreElement()
    }

    /**
     * map sits before observeOn, so processVoiceCmd and its cache writes run on the io thread;
     * only the final list reaches the main thread.
     */
    fun fetchVoiceCmds(): Single<List<VoiceCmdResp>> {
        return ApiProvider.appApi.fetchVoiceCmds()
            .map { this.processVoiceCmd(it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Returned as is, so it runs on the io scheduler set by the call adapter in ApiProvider, and
     * results arrive there too.
     */
    fun fetchRuleList(): Single<List<CustomerServiceResp>> {
        return ApiProvider.appApi.fetchRuleList()
    }

    fun syncAppState(): Completable {
        return ApiProvider.appApi.syncAppState()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Always returns the remote list unchanged. Its only side effect is rewriting the cache when
     * the remote list differs from the cached one by element-wise list equality. A blank cache is
     * first seeded with the serialized DEFAULT, so the first comparison is made against that value
     * rather than against nothing.
     */
    private fun processVoiceCmd(remoteList: List<VoiceCmdResp>): List<VoiceCmdResp> {
        var json = AppConfig.voiceCmdCache
        if (json.isBlank()) {
            json = GsonHelper.toJson(VoiceCmdResp.DEFAULT)
            AppConfig.voiceCmdCache = json
        }
        val cache = GsonHelper.fromJsonType<List<VoiceCmdResp>>(
            json, object : TypeToken<List<VoiceCmdResp>>() {}.type
        )
        if (cache != remoteList) {
            Logger2.log("AppLogic", "update voice cmd list, cache[$cache], remote[$remoteList]", null)
            AppConfig.voiceCmdCache = GsonHelper.toJson(remoteList)
        }
        return remoteList
    }


    /**
     * 文件下载
     */
    fun downloadFile(url: String, filePath: String): Observable<Int> {
        // Each subscription starts a new download: downloadToFile runs on an io thread, and
        // progress values are delivered on the main thread.
        return Observable.create<Int> { emitter ->
            downloadToFile(url, filePath, emitter)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    private fun downloadToFile(url: String, filePath: String, emitter: ObservableEmitter<Int>) {
        // A separate client without the shared interceptors. callTimeout limits the whole call,
        // body reading included, so a download that takes more than 60 s ends in onError.
        val client: OkHttpClient = OkHttpClient.Builder()
            .readTimeout(60.toLong(), TimeUnit.SECONDS)
            .connectTimeout(60.toLong(), TimeUnit.SECONDS)
            .callTimeout(60.toLong(), TimeUnit.SECONDS)
            .writeTimeout(60.toLong(), TimeUnit.SECONDS)
            .build()
        val request: Request = Request.Builder().url(url).build()
        // This call blocks. An exception thrown here leaves the create lambda, and
        // Observable.create turns it into onError.
        val response: Response = client.newCall(request).execute()
        // A non-2xx status or a missing body closes what it can and emits one IOException; nothing
        // is written to disk.
        if (!response.isSuccessful || response.body == null) {
            response.body?.close()
            emitter.onError(IOException("下载失败"))
            return
        }
        val body: ResponseBody = response.body!!
        val inputStream: InputStream = body.byteStream()
        // contentLength is -1 when the server sends no length, and then every progress value is
        // negative.
        val totalSize = response.body!!.contentLength().toFloat()
        var fileOutputStream: FileOutputStream? = null
        try {
            var total = 0L
            val buf1 = ByteArray(2048)
            var len = 0
            val file = FileUtils.createFile(filePath)
            fileOutputStream = FileOutputStream(file)
            while (inputStream.read(buf1).also { len = it } != -1) {
                total += len
                fileOutputStream.write(buf1, 0, len)
                // Progress is emitted after every chunk of up to 2048 bytes, so the same percent
                // repeats; for example, 2048 of 8192 bytes gives 25.
                val progress = total * 100f / totalSize
                emitter.onNext(progress.toInt())
            }
            emitter.onComplete()
        } catch (e: IOException) {
            e.printStackTrace()
            emitter.onError(e)
        } finally {
            // Errors from closing the file are ignored so that the response body below is still
            // closed.
            try {
                fileOutputStream?.close()
            } catch (e: Exception) {
            }
            body.close()
        }
    }
}
