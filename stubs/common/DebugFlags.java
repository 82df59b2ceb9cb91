package common;

/**
 * Stand-in for the video-processor library's build flags: its debug logging is on only in a
 * debuggable build of that library, which this is not.
 */
public final class DebugFlags {
    public static boolean enabled = false;

    private DebugFlags() {
    }
}
