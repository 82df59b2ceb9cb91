package logkit;

/** Stand-in logging library: the lowest level that is written, and the default tag. */
public final class LoggerConfig {
    public final int logLevel;
    public final String tag;

    private LoggerConfig(int logLevel, String tag) {
        this.logLevel = logLevel;
        this.tag = tag;
    }

    public static final class LoggerConfigBuilder {
        private int logLevel = Integer.MIN_VALUE;
        private String tag = "Logger";

        public LoggerConfigBuilder logLevel(int logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public LoggerConfigBuilder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public LoggerConfig build() {
            return new LoggerConfig(logLevel, tag);
        }
    }
}
