package logkit;

import android.util.Log;

/** Stand-in logging library: writes under one tag. */
public final class TaggedLogger {
    private TaggedLogger() {
    }

    public static final class LogWriter {
        private final String tag;

        LogWriter(String tag) {
            this.tag = tag;
        }

        private void log(int level, String message, Throwable throwable) {
            LoggerFacade.write(level, tag, throwable == null ? message : message + '\n' + Log.getStackTraceString(throwable));
        }

        public void verbose(String message) { log(Log.VERBOSE, message, null); }

        public void verbose(String message, Throwable throwable) { log(Log.VERBOSE, message, throwable); }

        public void debug(String message) { log(Log.DEBUG, message, null); }

        public void debug(String message, Throwable throwable) { log(Log.DEBUG, message, throwable); }

        public void info(String message) { log(Log.INFO, message, null); }

        public void info(String message, Throwable throwable) { log(Log.INFO, message, throwable); }

        public void warn(String message) { log(Log.WARN, message, null); }

        public void warn(String message, Throwable throwable) { log(Log.WARN, message, throwable); }

        public void error(String message) { log(Log.ERROR, message, null); }

        public void error(String message, Throwable throwable) { log(Log.ERROR, message, throwable); }
    }
}
