/*
 * Builds and holds the server's shared machinery once, from a Router. It makes a request parser
 * whose buffer pool is shared with its chunk reader, and a response factory that combines header,
 * body and gzip-capable content writers. It also makes a bounded thread pool, a static handler and
 * PathUtils, all handed out through getters. The pool's rejection handler reuses the same response
 * factory, so refused connections get their error page through the same writers.
 */
package app.server;

import util.Clock;
import routing.Router;
import java.util.concurrent.Executors;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import handling.Handler;
import handlers.StaticHandler;
import reading.BodyReader;
import reading.BufferPool;
import reading.ChunkReader;
import reading.HeaderReader;
import reading.LineReader;
import writing.BodyWriter;
import writing.ContentWriter;
import writing.HeaderWriter;
import pipeline.RequestParser;
import pipeline.ResponseFactory;
import encoding.Encoder;
import encoding.GzipCodec;

/**
 * Including things must be within context of the server:
 * request pipeline processor, response pipeline processor, thread pool
 */
public final class ServerContext {

    // ===============================================
    // Request pipeline
    // ===============================================
    // buffer pool
    // line reader
    // header reader
    // body reader
    // chunk reader
    // ===============================================
    // Response pipeline
    // ===============================================
    // gzip codec
    // content encoder
    // header writer
    // body writer (content)
    // ===============================================

    public ThreadPoolExecutor executor;
    public ResponseFactory responsePipeline;
    public RequestParser requestPipeline;
    public Handler staticHandler;
    public PathUtils pathUtils;

    public ServerContext(Router params) {
        // ===============================================
        // initialize request pipeline
        // ===============================================
        final BufferPool pool = new BufferPool();

        // The single pool instance goes to both the parser and ChunkReader, so both draw buffers
        // from one source, and uploads are placed in the router's upload directory.
        requestPipeline = new RequestParser(
                pool,
                new LineReader(),
                new HeaderReader(),
                new BodyReader(),
                new ChunkReader(pool),
                params.getUploadDirectory()
        );

        // ===============================================
        // initialize response pipeline
        // ===============================================
        final HeaderWriter headerWriter = new HeaderWriter();
        final BodyWriter bodyWriter = new BodyWriter(new Clock());

        // Gzip and plain content writing are combined in one Encoder, which the factory uses
        // beside the header and body writers.
        responsePipeline = new ResponseFactory(
                headerWriter,
                bodyWriter,
                new Encoder(
                        new GzipCodec(),
                        new ContentWriter()
                )
        );

        // ===============================================
        // thread pool
        // ===============================================

        int concurrents = params.getThreadCount();
        // The core size is half the thread count, capped at 5. For example, 8 threads give 4, 20
        // give 5, and 1 gives 0 through integer division, so no thread is kept idle.
        int holds = Math.min(5, concurrents / 2);
        // A SynchronousQueue holds no tasks, so once all threads up to the count are busy, the
        // next task is rejected at once and sent to RejectedTaskHandler. Threads above the core
        // size end after 20 idle seconds. A thread count below 1 makes this constructor throw
        // IllegalArgumentException.
        executor = new ThreadPoolExecutor(holds, concurrents, 20, TimeUnit.SECONDS, new SynchronousQueue<>(false), Executors.defaultThreadFactory(), new RejectedTaskHandler(responsePipeline));

        // The static handler is built from the same Router that configured the pipelines and pool.
        staticHandler = new StaticHandler(params);
        pathUtils = new PathUtils();
    }


    public Handler getStaticHandler() {
        return staticHandler;
    }

    public PathUtils getPathUtils() {
        return pathUtils;
    }

    public RequestParser getRequestPipeline() {
        return requestPipeline;
    }

    public ResponseFactory getResponsePipeline() {
        return responsePipeline;
    }

    public ThreadPoolExecutor getExecutor() {
        return executor;
    }
}
