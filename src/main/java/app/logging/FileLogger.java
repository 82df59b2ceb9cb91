/*
 * Adapts the Logger2 interface onto XLog. The constructor installs XLog's configuration with a
 * console printer, a rolling-file printer, both or neither. Each Logger2 method then goes through
 * logWithLevel, which filters by level and by empty input before choosing the matching XLog call.
 * Because XLog.init is static, the printers belong to XLog rather than to the instance, while the
 * level gate reads this instance's field.
 */
package app.logging;

import android.util.Log;

import com.elvishew.xlog.LogConfiguration;
import com.elvishew.xlog.Logger;
import com.elvishew.xlog.XLog;
import com.elvishew.xlog.flattener.ClassicFlattener;
import com.elvishew.xlog.printer.AndroidPrinter;
import com.elvishew.xlog.printer.file.FilePrinter;
import com.elvishew.xlog.printer.file.backup.FileSizeBackupStrategy2;
import com.elvishew.xlog.printer.file.clean.FileLastModifiedCleanStrategy;

import logapi.Logger2;
import logname.ProcessInfoFormatter;

import app.media.FileUtils;

import java.io.File;

/**
 * A Logger2 backed by XLog that writes to the console, to rolling files, to both or to
 * neither.
 */
public class FileLogger implements Logger2 {
    /**
     * Holds the raw value given to the constructor; logWithLevel maps it through toLoggerLevel on
     * every call, so a value such as 0 maps to Integer.MAX_VALUE and silences every call.
     */
    public final int level;

    /**
     * level holds a Log constant and gates logWithLevel directly, without the mapping used for
     * LogConfiguration.
     */
    public FileLogger(boolean console, int level, String logDir) {
        this.level = level;

        // The same mapped level goes into XLog's configuration, so XLog applies the threshold as
        // well.
        LogConfiguration builder = new LogConfiguration.Builder()
                .logLevel(toLoggerLevel(level))
                .tag("Logger")
                .build();
        FilePrinter fileLogConfig = null;
        if (ensureLogDir(logDir)) {
            // Files roll at 10 MB (1024*1024*10 = 10,485,760 bytes) with up to 10 backups, and
            // files last modified more than 7 days ago (604,800,000 ms) are cleaned; this printer
            // is built only when the directory check passes.
            fileLogConfig = new FilePrinter.Builder(logDir)
                    .fileNameGenerator(new ProcessInfoFormatter())
                    .backupStrategy(new FileSizeBackupStrategy2(1024 * 1024 * 10, 10))
                    .cleanStrategy(new FileLastModifiedCleanStrategy(1000 * 60 * 60 * 24 * 7))
                    .flattener(new ClassicFlattener())
                    .build();
        }
        // Four combinations. With no console and no usable directory, XLog gets only the
        // base config.
        if (console) {
            if (fileLogConfig != null) {
                XLog.init(builder, new AndroidPrinter(), fileLogConfig);
            } else {
                XLog.init(builder, new AndroidPrinter());
            }
        } else {
            if (fileLogConfig != null) {
                XLog.init(builder, fileLogConfig);
            } else {
                XLog.init(builder);
            }
        }
    }

    /** The app's log folder, in its internal storage. */
    public static String defaultLogDir() {
        return FileUtils.INSTANCE.getLogDir();
    }

    public final int toLoggerLevel(int level) {
        // Android levels map to themselves; 8 enables everything, any other value disables logging
        switch (level) {
            case Log.VERBOSE:
                return Log.VERBOSE;
            case Log.DEBUG:
                return Log.DEBUG;
            case Log.INFO:
                return Log.INFO;
            case Log.WARN:
                return Log.WARN;
            case Log.ERROR:
                return Log.ERROR;
            case 8:
                return Integer.MIN_VALUE;
            default:
                return Integer.MAX_VALUE;
        }
    }

    /**
     * The result of mkdirs is ignored and the check afterwards decides, so a path that names a
     * regular file, or one that could not be created, yields false and leaves file output off.
     */
    public final boolean ensureLogDir(String logDir) {
        File dir = new File(logDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.isDirectory() && dir.exists();
    }

    public final void logWithLevel(int level, String tag, String message, Throwable throwable) {
        // A call passes when its level is at least this.level, as LogConfiguration maps it: with level 4
        // (INFO), INFO, WARN and ERROR are written, while VERBOSE and DEBUG are dropped; 8 passes all.
        if (level < toLoggerLevel(this.level)) {
            return;
        }

        // A null or blank message with no throwable is dropped, while a blank message with a
        // throwable is still logged.
        if ((message == null || message.isBlank()) && throwable == null) {
            return;
        }

        // From here message is non-null, so a null message with a throwable is logged as an empty
        // message plus the throwable.
        message = message == null ? "" : message;
        // A null or blank tag falls back to AndroidLogger.
        Logger.Builder builder = XLog.tag(tag != null && !tag.isBlank() ? tag : "AndroidLogger");
        switch (level) {
            case Log.VERBOSE:
                if (throwable != null) {
                    builder.v(message, throwable);
                } else {
                    builder.v(message);
                }
                break;
            case Log.DEBUG:
                if (throwable != null) {
                    builder.d(message, throwable);
                } else {
                    builder.d(message);
                }
                break;
            case Log.INFO:
                if (throwable != null) {
                    builder.i(message, throwable);
                } else {
                    builder.i(message);
                }
                break;
            case Log.WARN:
                if (throwable != null) {
                    builder.w(message, throwable);
                } else {
                    builder.w(message);
                }
                break;
            case Log.ERROR:
                if (throwable != null) {
                    builder.e(message, throwable);
                } else {
                    builder.e(message);
                }
                break;
            // Levels that pass the gate but are none of the five, such as Log.ASSERT (7) when
            // this.level is 8, are dropped here.
            default:
                break;
        }
    }

    /**
     * Each of the five Logger2 methods forwards with its Log constant, so all of them share the
     * same filtering and tag fallback.
     */
    @Override
    public void debug(String tag, String msg, Throwable tr) {
        logWithLevel(Log.DEBUG, tag, msg, tr);
    }

    @Override
    public void warn(String tag, String msg, Throwable tr) {
        logWithLevel(Log.WARN, tag, msg, tr);
    }

    @Override
    public void error(String tag, String msg, Throwable tr) {
        logWithLevel(Log.ERROR, tag, msg, tr);
    }

    @Override
    public void verbose(String tag, String msg, Throwable tr) {
        logWithLevel(Log.VERBOSE, tag, msg, tr);
    }

    @Override
    public void info(String tag, String msg, Throwable tr) {
        logWithLevel(Log.INFO, tag, msg, tr);
    }
}
