/*
 * Handles tasks that the thread pool refuses. For a ClientTask it renders an error page on that
 * task's socket through a fresh response, then closes the socket, because the task's own run(),
 * which would close it, never executes. Any other runnable is dropped without action.
 */
package app.server;

import util.IoUtils;
import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import handlers.ErrorPageRenderer;
import pipeline.ResponseFactory;

public class RejectedTaskHandler implements RejectedExecutionHandler {

    public final ResponseFactory responseWriter;

    public RejectedTaskHandler(ResponseFactory responseWriter) {
        this.responseWriter = responseWriter;
    }

    @Override
    public void rejectedExecution(Runnable runnable, ThreadPoolExecutor threadPoolExecutor) {

        if (runnable instanceof ClientTask) {
            Socket socket = ((ClientTask) runnable).getSocket();

            try {
                // The page is written without reading the request, and an IOException while
                // writing is ignored.
                new ErrorPageRenderer().render(responseWriter.createResponse(socket));
            } catch (IOException e) {
                // ignore
            } finally {
                IoUtils.close(socket);
            }
        }
    }
}
