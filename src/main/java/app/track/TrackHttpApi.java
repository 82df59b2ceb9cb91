/*
 * Executes HTTP calls, maps their outcomes to result values or typed errors, and supplies the
 * retry policy used by upload sources. executeRequest turns every failure into either
 * InvalidTokenException or InvalidCodeException. RetryOnFailure reacts to the token kind by
 * refreshing the token before the failed source is resubscribed.
 */
package app.track;

import app.exception.InvalidCodeException;
import app.exception.InvalidTokenException;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.reactivestreams.Publisher;

public interface TrackHttpApi {

    /**
     * Blocks the calling thread until the response arrives, so callers run it on the io scheduler.
     */
    default <T> T executeRequest(Call call, Type tokenType) throws InvalidTokenException, InvalidCodeException {
        try {
            // 3. 执行 HTTP 请求（同步阻塞）
            Response response = call.execute();

            if (!response.isSuccessful()) {
                throw new InvalidCodeException(2,
                        "The error code isn't between in [200..300).");
            }

            // 5. 获取响应体 body
            ResponseBody body = response.body();
            if (body == null) {
                throw new InvalidCodeException(2, "The http response is null.");
            }

            String payload = body.string();

            // 6. 将 JSON 字符串 → ApiResponse 泛型对象
            ApiResponse<T> parsed = GsonUtils.fromJsonType(payload, tokenType);

            // 7. 判断业务状态码：0 成功，10003 Token 失效
            int code = parsed.code;
            if (code == 0) {
                return parsed.getResult();
            } else if (code == 10003) {
                throw new InvalidTokenException();
            } else {
                throw new InvalidCodeException(2, parsed.getMessage());
            }
        } catch (Exception e) {
            // 8. 捕获异常，分类处理
            if (e instanceof InvalidTokenException) {
                // Errors thrown inside the try are caught here too. A token error is thrown again
                // as a fresh instance, and host and timeout errors become code 3. Everything else,
                // including the code-2 errors above and parse failures, is rewrapped as code 2
                // with its message.
                throw new InvalidTokenException();
            } else if (e instanceof UnknownHostException || e instanceof SocketTimeoutException) {
                throw new InvalidCodeException(3, e.getMessage());
            } else {
                throw new InvalidCodeException(2, e.getMessage());
            }
        }
    }

    class RetryOnFailure implements Function<Flowable<Throwable>, Publisher<?>> {

        public final int maxRetries;// 最大重试次数
        public final int delayMillis;// 延迟重试时间（毫秒）
        /**
         * Sets extra attempts for the refresh itself: retry(1) resubscribes a failed refresh once.
         */
        public final int baseRetries = 1;
        public final TrackApiClient client;

        public RetryOnFailure(int maxRetries, int delayMillis) {
            this.client = new TrackApiClient();
            this.maxRetries = maxRetries;
            this.delayMillis = delayMillis;
        }

        public int retryCount;// 当前重试次数

        // 判断是否需要重试：Token 失效时先刷新 Token
        private Publisher<?> shouldRetry(Throwable e) {
            // The count grows only on token errors; with maxRetries 2, the third token error, like
            // any other error, ends the source.
            if (e instanceof InvalidTokenException && ++retryCount <= maxRetries) {
                return client.refreshToken().retry(baseRetries).toFlowable();
            } else {
                return Flowable.error(e);
            }
        }

        @Override
        public Publisher<?> apply(Flowable<Throwable> flowable) {
            // Each error waits delayMillis before the check; a refresh success then resubscribes
            // the source, while Flowable.error ends it.
            return flowable.delay(delayMillis, TimeUnit.MILLISECONDS).flatMap((error) -> {
                return shouldRetry(error);
            });
        }
    }
}
