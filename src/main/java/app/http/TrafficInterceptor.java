package app.http;

import java.io.IOException;

import rd.q_2;
import rd.r_2;
import rd.v_2;
import rd.x_2;
import rd.y_2;

import vm.c_2;
import vm.e_2;
import vm.h_2;
import vm.l_2;
import vm.s_2;

/**
 * Adds request sizes and response bytes read into one static total that is shared by every request
 * passing through this interceptor.
 */
public class TrafficInterceptor implements q_2 {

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
    public x_2 a(q_2.a_2 chain) throws IOException {

        v_2 request = chain.a();
        // Counted before the request proceeds, so a request that then fails is still included.
        if (request != null &&  request.c() != null && request.c().a() > 0) {
            totalBytes += request.c().a();
        }
        //这里实际上已经完成了request的发送过程
        x_2 originalResponse = chain.a(request);

        // 承接拦截流量的ResponseBody，实现自定义redBody
        y_2 originalBody = originalResponse.d();
        // Response bytes are added only as the caller reads the body through this wrapper. A body
        // that is never read adds nothing.
        CountingResponseBody countingResponseBody = new CountingResponseBody(originalBody);
        x_2 response = originalResponse.q().j(countingResponseBody
                ).k();
        return response;
    }

    /**
     * 实现自定义ResponseBody
     */
    public static class CountingResponseBody extends y_2 {
        public final y_2 delegate;
        public final s_2 bufferedSource;

        public CountingResponseBody(y_2 responseBody) {
            this.delegate = responseBody;
            this.bufferedSource = new CountingSource(responseBody.u());
        }

        @Override
        public r_2 p() {
            return delegate.p();
        }

        @Override
        public long o() {
            return delegate.o();
        }

        @Override
        public void close() {
            delegate.close();
        }

        @Override
        public e_2 u() {
            return l_2.c(bufferedSource);
        }

        public class CountingSource extends h_2 {
            public CountingSource(s_2 source) {
                super(source);
            }

            @Override
            public long i1(c_2 sink, long byteCount) {
                long bytesRead = super.i1(sink, byteCount);
                //读取流量计数
                if (bytesRead != -1) {
                    // A return of -1 marks the end of the stream and is not added. Every counted
                    // read is also printed to standard output.
                    setTotalBytes(getTotalBytes() + bytesRead);

                    //每次读取的字节数量
                    System.out.println("totalBytes: bytesRead:" + bytesRead);
                }

                return bytesRead;
            }
        }
    }
}
