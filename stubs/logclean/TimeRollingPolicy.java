package logclean;

/** Stand-in logging library: log files last changed longer ago than maxAgeMillis are deleted. */
public final class TimeRollingPolicy {
    public final long maxAgeMillis;

    public TimeRollingPolicy(long maxAgeMillis) {
        this.maxAgeMillis = maxAgeMillis;
    }
}
