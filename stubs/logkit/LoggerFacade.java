package logkit;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Stand-in logging library: sends each line at or above the configured level to every output. */
public final class LoggerFacade {
    private static volatile LoggerConfig config = new LoggerConfig.LoggerConfigBuilder().build();
    private static volatile List<LogOutput> outputs = Collections.emptyList();

    private LoggerFacade() {
    }

    public static void init(LoggerConfig loggerConfig) {
        initWithOutputs(loggerConfig);
    }

    public static void initWithOutputs(LoggerConfig loggerConfig, LogOutput... logOutputs) {
        config = loggerConfig;
        outputs = Arrays.asList(logOutputs);
    }

    public static TaggedLogger.LogWriter withTag(String tag) {
        return new TaggedLogger.LogWriter(tag);
    }

    static void write(int level, String tag, String message) {
        if (level < config.logLevel) {
            return;
        }
        for (LogOutput output : outputs) {
            output.write(level, tag != null ? tag : config.tag, message);
        }
    }
}
