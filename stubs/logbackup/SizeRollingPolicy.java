package logbackup;

/** Stand-in logging library: a file that reaches maxBytes is moved to a numbered backup; maxBackups are kept. */
public final class SizeRollingPolicy {
    public final long maxBytes;
    public final int maxBackups;

    public SizeRollingPolicy(long maxBytes, int maxBackups) {
        this.maxBytes = maxBytes;
        this.maxBackups = maxBackups;
    }
}
