package app.logging;

import android.util.Log;

import logapi.Logger2;
import logbackup.SizeRollingPolicy;
import logclean.TimeRollingPolicy;
import logconsole.ConsoleLogStrategy;
import logfile.FileLogConfig;
import logformat.TextFormatter;
import logkit.LoggerConfig;
import logkit.LoggerFacade;
import logkit.TaggedLogger;
import logname.ProcessInfoFormatter;

import app.media.FileUtils;

import java.io.File;

/**
 * A Logger2 backed by LoggerFacade that writes to the console, to rolling files, to both or to
 * neither.
 */
public class FileLogger implements Logger2 {
    public final int level;

    /**
     * level holds a Log constant and gates logWithLevel directly, without the mapping used for
     * LoggerConfig.
     */
    public FileLogger(boolean console, int level, String logDir) {
        this.level = level;

        LoggerConfig builder = new LoggerConfig.LoggerConfigBuilder()
                .logLevel(toLoggerLevel(level))
                .tag("Logger")
                .build();
        FileLogConfig fileLogConfig = null;
        // File output is set up only if logDir exists as a directory or can be created as one.
        if (ensureLogDir(logDir)) {
            // 1024 * 1024 * 10 is 10,485,760 bytes (10 MiB). 1000 * 60 * 60 * 24 * 7 is
            // 604,800,000 ms (seven days), which still fits in an int.
            fileLogConfig = new FileLogConfig.FileLogConfigBuilder(logDir)
                    .fileNameFormatter(new ProcessInfoFormatter())
                    .sizePolicy(new SizeRollingPolicy(1024 * 1024 * 10, 10))
                    .timePolicy(new TimeRollingPolicy(1000 * 60 * 60 * 24 * 7))
                    .formatter(new TextFormatter())
                    .build();
        }
        // Four combinations. With no console and no usable directory, the facade gets only the
        // base config.
        if (console) {
            if (fileLogConfig != null) {
                LoggerFacade.initWithOutputs(builder, new ConsoleLogStrategy(), fileLogConfig);
            } else {
                LoggerFacade.initWithOutputs(builder, new ConsoleLogStrategy());
            }
        } else {
            if (fileLogConfig != null) {
                LoggerFacade.initWithOutputs(builder, fileLogConfig);
            } else {
                LoggerFacade.init(builder);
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

    public final boolean ensureLogDir(String logDir) {
        File dir = new File(logDir);
        // The result of mkdirs is ignored, and the check below decides.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Returns false when the path exists as a regular file, so file logging is skipped.
        return dir.isDirectory() && dir.exists();
    }

    public final void logWithLevel(int level, String tag, String message, Throwable throwable) {
        // A call passes when its level is at least this.level, as LoggerConfig maps it: with level 4
        // (INFO), INFO, WARN and ERROR are written, while VERBOSE and DEBUG are dropped; 8 passes all.
        if (level < toLoggerLevel(this.level)) {
            return;
        }

        // Blank or null messages are dropped unless a throwable comes with them.
        if ((message == null || message.isBlank()) && throwable == null) {
            return;
        }

        // A null message becomes "" so that calls with only a throwable still log.
        message = message == null ? "" : message;
        // Null or blank tags fall back to "AndroidLogger".
        TaggedLogger.LogWriter builder = LoggerFacade.withTag(tag != null && !tag.isBlank() ? tag : "AndroidLogger");
        switch (level) {
            case Log.VERBOSE:
                if (throwable != null) {
                    builder.verbose(message, throwable);
                } else {
                    builder.verbose(message);
                }
                break;
            case Log.DEBUG:
                if (throwable != null) {
                    builder.debug(message, throwable);
                } else {
                    builder.debug(message);
                }
                break;
            case Log.INFO:
                if (throwable != null) {
                    builder.info(message, throwable);
                } else {
                    builder.info(message);
                }
                break;
            case Log.WARN:
                if (throwable != null) {
                    builder.warn(message, throwable);
                } else {
                    builder.warn(message);
                }
                break;
            case Log.ERROR:
                if (throwable != null) {
                    builder.error(message, throwable);
                } else {
                    builder.error(message);
                }
                break;
            // Levels outside VERBOSE to ERROR are dropped without output.
            default:
                break;
        }
    }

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
