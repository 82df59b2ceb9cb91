/*
 * Reads processor facts from /proc/cpuinfo and from cpu0's cpufreq files. It falls back to
 * Build.HARDWARE for the name and to "" for frequencies it cannot read.
 */
package app.util;

import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * The processor facts logged at the collection host's start; a value the system does not expose
 * reads as "".
 */
public class CpuInfo {

    public static String getCpuName() {
        for (String line : readLines("/proc/cpuinfo")) {
            // The first line that starts with either key wins, and "Hardware : X" gives "X". A
            // line without a colon gives the whole line trimmed, since indexOf returns -1.
            if (line.startsWith("Hardware") || line.startsWith("model name")) {
                return line.substring(line.indexOf(':') + 1).trim();
            }
        }
        return Build.HARDWARE;
    }

    public static int getCpuCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    public static String getMaxFreq() {
        // Only cpu0 is read, so these values describe that core alone.
        return readFirst("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
    }

    public static String getMinFreq() {
        return readFirst("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq");
    }

    public static String getCurFreq() {
        return readFirst("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq");
    }

    private static String readFirst(String path) {
        java.util.List<String> lines = readLines(path);
        return lines.isEmpty() ? "" : lines.get(0).trim();
    }

    private static java.util.List<String> readLines(String path) {
        java.util.List<String> lines = new java.util.ArrayList<>();
        // Any IOException, such as a missing file, is swallowed, and the lines read before it are
        // kept.
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        } catch (IOException ignored) {
        }
        return lines;
    }
}
