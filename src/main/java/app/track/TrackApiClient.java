/*
 * Sends tracking uploads and token refreshes over HTTP as RxJava sources that run on the io
 * scheduler. Each upload builds a POST with a body from RequestBodyFactory and executes it
 * synchronously through executeRequest. It completes only if no exception reaches it; a thrown
 * exception becomes the Completable's error. RetryOnFailure then reacts to token errors by calling
 * refreshToken, which saves and publishes the new CheckResponse before the upload is resubscribed.
 */
package app.track;

import com.dorvero.lib_info.proto.behavior.BehaviorProto;
import com.dorvero.lib_info.proto.online.OnlineProto;
import com.dorvero.lib_track.TrackStorage;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.schedulers.Schedulers;

/**
 * The URL fields are built at construction from the sdk-version value of TrackClient's config, so
 * TrackClient must be ready first; RetryOnFailure constructs its own instance too.
 */
public class TrackApiClient implements TrackHttpApi {

    /**
     * 设备初始化接口地址
     */
    public final String initSdkDeviceUrl = TrackClient.getInstance().config.getSdkVersion() + "device/initSdkDevice";

    /**
     * 刷新 Token 接口地址
     */
    public final String refreshTokenUrl = TrackClient.getInstance().config.getSdkVersion() + "token/refresh";

    /**
     * 行为上报接口地址
     */
    public final String behaviorUploadUrl = TrackClient.getInstance().config.getSdkVersion() + "behavior/upload";

    /**
     * 在线时长上报接口地址
     */
    public final String onlineUploadUrl = TrackClient.getInstance().config.getSdkVersion() + "online/upload";

    /**
     * 请求体构建工厂
     */
    public final RequestBodyFactory bodyBuilder = new RequestBodyFactory();


    /**
     * 上报行为数据（支持重试）
     *
     * @param body 行为实体
     */
    public Completable reportBehavior(BehaviorProto.BehaviorBody body) {
        // A new RetryOnFailure is made for each call, so its token-retry count belongs to the
        // returned Completable.
        return Completable.create(emitter -> uploadBehavior(body, emitter))
                .retryWhen(new RetryOnFailure(2, 1000))// 重试策略：最多 2 次、1 秒重试间隔
                .subscribeOn(Schedulers.io());// 放到 IO 线程执行
    }

    /**
     * 上报在线时长（支持重试）
     *
     * @param body 在线实体
     */
    public Completable reportOnline(OnlineProto.OnlineBody body) {
        // Uses the same retry and threading policy as reportBehavior.
        return Completable.create(emitter -> uploadOnline(body, emitter))
                .retryWhen(new RetryOnFailure(2, 1000))// 重试策略：最多 2 次、1 秒重试间隔
                .subscribeOn(Schedulers.io());// 放到 IO 线程执行
    }

    /**
     * 刷新 Token（供重试机制使用）
     */
    public Single<CheckResponse> refreshToken() {
        // The refreshed response is saved first and then published through postValue on the shared
        // MainThreadLiveData2.
        return Single.create(this::doRefreshToken)
                .doOnSuccess(TrackStorage::saveUser)// 刷新成功：保存 Token
                .doOnSuccess(MainThreadLiveData2.getInstance()::postValue)// 投递最新结果
                .subscribeOn(Schedulers.io());// 放到 IO 线程执行
    }

    /**
     * 执行行为上报请求（无返回值）
     *
     * @param body    行为实体
     * @param emitter 响应式发射器
     */
    private void uploadBehavior(BehaviorProto.BehaviorBody body, CompletableEmitter emitter) throws Exception {
        TrackLogger.log("Lib_Track", "上报行为数据：" + body.toString());
        // 构建请求
        okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder();
        requestBuilder.url(behaviorUploadUrl)
                .post(bodyBuilder.buildBehaviorBody(body));// 行为数据请求体

        // 执行并忽略返回值
        executeRequest(
                TrackClient.getInstance().getRetrofit().newCall(requestBuilder.build()),
                new TypeToken<ApiResponse<CheckResponse>>() {}.getType()
        );

        // Reached only when executeRequest returned; its parsed result is discarded, since only
        // the status outcome matters here.
        emitter.onComplete();
    }

    /**
     * 执行在线时长上报请求
     */
    private void uploadOnline(OnlineProto.OnlineBody req, CompletableEmitter emitter) throws Exception {
        TrackLogger.log("Lib_Track", "上报在线时长数据：" + req.toString());
        // 构建请求
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        builder.url(onlineUploadUrl)
                .post(bodyBuilder.buildOnlineBody(req));// 在线时长请求体

        // 执行并忽略返回值
        executeRequest(
                TrackClient.getInstance().getRetrofit().newCall(builder.build()),
                new TypeToken<ApiResponse<CheckResponse>>() {}.getType()
        );

        // Follows the same contract as the behavior upload: any request or status failure skips
        // this and surfaces as an error.
        emitter.onComplete();
    }

    /**
     * 执行刷新 Token 请求
     */
    private void doRefreshToken(SingleEmitter<CheckResponse> emitter) throws Exception {
        // 构建请求
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        // The body comes from buildRequestBody with no arguments, unlike the two uploads.
        builder.url(refreshTokenUrl)
                .post(bodyBuilder.buildRequestBody());
        // 执行并返回结果
        CheckResponse token = executeRequest(
                TrackClient.getInstance().getRetrofit().newCall(builder.build()),
                new TypeToken<ApiResponse<CheckResponse>>() {}.getType()
        );

        // Emits the parsed result, which refreshToken then saves and publishes.
        emitter.onSuccess(token);
    }
}
