package logformat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Stand-in logging library: one text line per entry, "time level/tag: message". */
public final class TextFormatter {
    private static final String LEVELS = "??VDIWEA";

    public String format(long timeMillis, int level, String tag, String message) {
        char letter = level >= 0 && level < LEVELS.length() ? LEVELS.charAt(level) : '?';
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(timeMillis));
        return time + ' ' + letter + '/' + tag + ": " + message;
    }
}
