/*
 * Logs through android.util.Log under tags prefixed with TransportRuntime., e.g. tag("Upload")
 * gives "TransportRuntime.Upload". The format variants build the text with String.format first, so
 * a format that does not match its arguments throws before anything is logged.
 */
package transport.log;

import android.util.Log;

public final class TransportLogger {
    public static String tag(String message) {
        return "TransportRuntime." + message;
    }

    public static void logDebug(String tag, String format, Object arg) {
        Log.d(tag(tag), String.format(format, arg));
    }

    public static void logDebugArgs(String tag, String format, Object... args) {
        Log.d(tag(tag), String.format(format, args));
    }

    public static void logError(String tag, String message, Throwable throwable) {
        Log.e(tag(tag), message, throwable);
    }

    public static void logInfo(String tag, String message) {
        Log.i(tag(tag), message);
    }

    public static void logWarning(String tag, String format, Object arg) {
        Log.w(tag(tag), String.format(format, arg));
    }
}
