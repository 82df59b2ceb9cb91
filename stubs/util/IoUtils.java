package util;

import java.io.IOException;
import java.net.Socket;

/** Stand-in for the vendored HTTP-server library (not served on Maven): quiet close. */
public final class IoUtils {

    private IoUtils() {
    }

    public static void close(Socket socket) {
        try {
            socket.close();
        } catch (IOException e) {
            // ignore
        }
    }
}
