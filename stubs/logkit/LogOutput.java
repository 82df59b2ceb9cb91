package logkit;

/** Stand-in logging library (not served by the registries here): a place that log lines go to. */
public interface LogOutput {
    void write(int level, String tag, String message);
}
