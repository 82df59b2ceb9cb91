package httpserver;

import app.server.ClientTask;
import app.server.ServerContext;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.logging.Level;
import javax.net.ServerSocketFactory;
import routing.Router;
import serverstate.ServerStateCallback;

/**
 * Stand-in for the vendored HTTP-server library (not served on Maven): listens on the router's port and hands
 * each accepted connection to a ClientTask on the server context's thread pool.
 */
public class ServerController {

    private final Router router;
    private final ServerSocketFactory socketFactory;
    private final ServerStateCallback callback;
    private ServerSocket serverSocket;
    private ServerContext context;

    public ServerController(Router router, ServerSocketFactory socketFactory, ServerStateCallback callback) {
        this.router = router;
        this.socketFactory = socketFactory;
        this.callback = callback;
    }

    public synchronized void start() throws IOException {
        context = new ServerContext(router);
        final ServerSocket socket = socketFactory.createServerSocket();
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(router.getListenPort()));
        serverSocket = socket;
        final ServerContext serverContext = context;
        new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket client = socket.accept();
                    serverContext.getExecutor().execute(new ClientTask(client, router,
                            serverContext.getRequestPipeline(), serverContext.getResponsePipeline(),
                            serverContext.getStaticHandler(), serverContext.getPathUtils()) {
                        @Override
                        public void run() {
                            // ClientTask rethrows after the error page; a failed request must not end the app
                            try {
                                super.run();
                            } catch (RuntimeException e) {
                                LOG.log(Level.INFO, label + " " + e);
                            }
                        }
                    });
                } catch (IOException e) {
                    // closed by stop(), or a failed accept
                }
            }
        }, "LocalServer-" + router.getListenPort()).start();
        callback.start();
    }

    public synchronized void stop() throws IOException {
        if (serverSocket == null) {
            return;
        }
        try {
            serverSocket.close();
        } finally {
            serverSocket = null;
            context.getExecutor().shutdown();
            router.getRequestHandler().shutdown();
            callback.stop();
        }
    }
}
