package logconsole;

import android.util.Log;

import logkit.LogOutput;

/** Stand-in logging library: lines go to logcat. */
public final class ConsoleLogStrategy implements LogOutput {
    @Override
    public void write(int level, String tag, String message) {
        Log.println(level, tag, message);
    }
}
