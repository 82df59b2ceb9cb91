package logname;

import android.app.Application;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Stand-in logging library: names a log file after the process and the day, so each process writes its own. */
public final class ProcessInfoFormatter {
    public String fileName(long timeMillis) {
        String process = Application.getProcessName();
        String name = process == null ? "app" : process.replace(':', '_');
        return name + '_' + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(timeMillis)) + ".log";
    }
}
