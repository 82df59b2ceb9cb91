/*
 * Builds each file name from the process name and the day of the log time.
 */
package logname;

import android.app.Application;

import com.elvishew.xlog.printer.file.naming.FileNameGenerator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** FileLogger's file names: the process and the day, so each process writes its own file and a new one each day. */
public final class ProcessInfoFormatter implements FileNameGenerator {
    @Override
    public boolean isFileNameChangeable() {
        return true;
    }

    @Override
    public String generateFileName(int logLevel, long timeMillis) {
        String process = Application.getProcessName();
        // A colon in a process name becomes an underscore, so process a:b writes a_b_ plus the
        // eight-digit day and .log; a null name gives app.
        String name = process == null ? "app" : process.replace(':', '_');
        return name + '_' + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(timeMillis)) + ".log";
    }
}
