/*
 * OkHttp interceptor that adds to one static byte counter: the request body length before sending,
 * and response body bytes as the caller reads them. Response bytes that are never read are not
 * counted. getTotalBytes and getBytesRead return the same counter.
 */
package app.http;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class TrafficInterceptor implements Interceptor {

    /**
     * Shared by every client using this interceptor and only changed through setTotalBytes; it is
     * never reset here.
     */
    public static long totalBytes = 0L;

    /**
     * 获取总流量
     */
    public static long getTotalBytes() {
        return totalBytes;
    }

    public static long setTotalBytes(long newTotalBytes) {
        totalBytes = newTotalBytes;
        return totalBytes;
    }

    public static long getBytesRead(){
        return totalBytes;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {

        Request request = chain.request();
        // Bodies of unknown length (-1) or zero length are not counted.
        if (request != null &&  request.body() != null && request.body().contentLength() > 0) {
            totalBytes += request.body().contentLength();
        }
        //这里实际上已经完成了request的发送过程
        Response originalResponse = chain.proceed(request);

        // 承接拦截流量的ResponseBody，实现自定义redBody
        ResponseBody originalBody = originalResponse.body();
        // The body is wrapped so that counting happens when the caller reads it, not here.
        CountingResponseBody countingResponseBody = new CountingResponseBody(originalBody);
        Response response = originalResponse.newBuilder().body(countingResponseBody
                ).build();
        return response;
    }

    /**
     * 实现自定义ResponseBody
     */
    public static class CountingResponseBody extends ResponseBody {
        public final ResponseBody delegate;
        public final Source bufferedSource;
        /**
         * Created once in source(), so repeated calls share one buffer and each byte is counted
         * once.
         */
        private BufferedSource buffered;

        public CountingResponseBody(ResponseBody responseBody) {
            this.delegate = responseBody;
            this.bufferedSource = new CountingSource(responseBody.source());
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() {
            return delegate.contentLength();
        }

        @Override
        public void close() {
            // Closing goes to the original body, which releases the underlying connection stream.
            delegate.close();
        }

        @Override
        public BufferedSource source() {
            if (buffered == null) {
                buffered = Okio.buffer(bufferedSource);
            }
            return buffered;
        }

        public class CountingSource extends ForwardingSource {
            public CountingSource(Source source) {
                super(source);
            }

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                // The -1 returned at EOF is not added. For example, reads of 2048 and 1000 bytes
                // add 3048.
                long bytesRead = super.read(sink, byteCount);
                //读取流量计数
                if (bytesRead != -1) {
                    setTotalBytes(getTotalBytes() + bytesRead);

                    //每次读取的字节数量
                    System.out.println("totalBytes: bytesRead:" + bytesRead);
                }

                return bytesRead;
            }
        }
    }
}
