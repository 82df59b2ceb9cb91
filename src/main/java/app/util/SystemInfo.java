/*
 * Reads device and process statistics from /proc, /sys and platform services and returns them as
 * raw numbers or display strings. Per-process CPU time comes from /proc/<pid>/stat, parsed by
 * CpuPidStat, and system-wide CPU time comes from the aggregate line of /proc/stat, parsed into
 * CpuStat. Field lookups in /proc/cpuinfo and /proc/meminfo use the same regex scheme. External
 * storage sizes are delegated to StorageHelper for the secondary volume. Most failures are caught
 * and reported as null, zero, an empty string, "N/A" or 1, depending on the method.
 */
package app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Debug;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 系统 信息 工具 类
 * 
 */
public class SystemInfo {

    /**
     * 返回指定pid进程CPU耗时，总和（utime+stime+cutime+cstime）
     */
    public static long getPidCpuTime(int pid) {
        // cat /proc/pid/stat读取当前pid进程stat文件
        File file = new File("/proc/" + pid + "/stat");
        // A missing stat file gives 0. An unreadable one gives a null line, which CpuPidStat
        // leaves at all zeros, so the total is also 0.
        if (!file.exists()) {
            return 0;
        }
        String stat = readFirstLine(file);
        CpuPidStat info = new CpuPidStat(stat);
        return info.getTotalTime();
    }

    /**
     * 获取可用内存大小
     * 
     * @param context
     */
    public static long getAvailableMemory(Context context) {
        // availMem is in bytes, and dividing by 1024 returns kilobytes; e.g. 2,147,483,648 bytes
        // gives 2,097,152.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return mi.availMem / 1024;
    }

    /**
     * 获取指定进程的内存信息
     * 
     * @param context
     * @param pid
     * @return
     */
    public static long getProcessPss(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // One pid is requested, so the result has one element; getTotalPss reports kilobytes.
        Debug.MemoryInfo[] memInfo = am.getProcessMemoryInfo(new int[] {
            pid
        });
        return memInfo[0].getTotalPss();
    }

    /**
     * 获取CPU part型号
     * 
     * @return CPU part 型号名称
     */
    public static String getCpuPartName() {
        try {
            // The value is parsed as hex with or without a 0x or 0X prefix and mapped to a known
            // name. An unmapped code is returned in normalized form, e.g. "0XD08" parses to 3336
            // and comes back as "0xd08".
            String part = readCpuInfoField("CPU part");
            // A missing field gives an empty string, whereas read or parse failures fall through
            // to null.
            if (TextUtils.isEmpty(part)) {
                return "";
            }
            int code;
            if (part.startsWith("0x") || part.startsWith("0X")) {
                code = Integer.valueOf(part.substring(2), 16);
            } else {
                code = Integer.valueOf(part, 16);
            }
            switch (code) {
                case 0xf:
                    return "Qualcomm Snapdragon S1/S2";
                case 0x2d:
                    return "Qualcomm Snapdragon S2/S3";
                case 0x4d:
                    return "Qualcomm Snapdragon S4";
                case 0x6f:
                    return "Qualcomm Snapdragon 200/400/600/800";
                case 0x8:
                    return "NVIDIA Tegra K1";
                case 0x920:
                    return "ARM ARM920T";
                case 0x926:
                    return "ARM ARM926EJ";
                case 0xb36:
                    return "ARM ARM1136";
                case 0xb56:
                    return "ARM ARM1156";
                case 0xb76:
                    return "ARM ARM1176";
                case 0xc05:
                    return "ARM Cortex-A5";
                case 0xc07:
                    return "ARM Cortex-A7";
                case 0xc08:
                    return "ARM Cortex-A8";
                case 0xc09:
                    return "ARM Cortex-A9";
                case 0xc0c:
                    return "ARM Cortex-A12";
                case 0xc0f:
                    return "ARM Cortex-A15";
                case 0xc0e:
                    return "ARM Cortex-A17";
                case 0xc14:
                    return "ARM Cortex-R4";
                case 0xc15:
                    return "ARM Cortex-R5";
                case 0xc20:
                    return "ARM Cortex-M0";
                case 0xc21:
                    return "ARM Cortex-M1";
                case 0xc23:
                    return "ARM Cortex-M3";
                case 0xc24:
                    return "ARM Cortex-M4";
                case 0xd03:
                    return "ARM Cortex-A53";
                case 0xd07:
                    return "ARM Cortex-A57";
            }
            return "0x" + Integer.toHexString(code);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 读取 文件 的 第一 行.
     * 
     * @param file 文件
     */
    public static String readFirstLine(File file) {
        // try-with-resources closes the reader. Any failure, including a missing file, gives null,
        // and so does an empty file.
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            return reader.readLine();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String readCpuInfoField(String fieldName) throws IOException {
        BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
        // fieldName goes into the regex unescaped, and the whole line must match, so the name must
        // start the line; e.g. "CPU part\t: 0xd03" yields "0xd03". Only the first matching line is
        // used, and the result is null if no line matches.
        Pattern pattern = Pattern.compile(fieldName + "\\s*:\\s*(.*)");

        try {
            String line;

            while ((line = reader.readLine()) != null) {
                Matcher matcher = pattern.matcher(line);
                if (matcher.matches()) {
                    return matcher.group(1);
                }
            }

            return null;
        } finally {
            // finally closes the reader whether a match returns early or reading throws;
            // IOExceptions still propagate to the caller.
            reader.close();
        }
    }

    public static double getExternalTotalSize(Context context) {
        double size = 0;
        // 0 means there is no writable secondary volume; -1 from StorageHelper means primary
        // storage is unmounted or StatFs failed.
        String path = StorageHelper.getSecondaryStoragePath(context);
        if (!TextUtils.isEmpty(path)) {
            size = StorageHelper.getTotalSize(path);
        }

        return size;

    }

    public static String getCpuName() {
        try {
            RandomAccessFile raf = new RandomAccessFile("/proc/cpuinfo", "r");
            String text = null;
            String result = "";
            // RandomAccessFile.readLine turns each byte into one character. The first line whose
            // key contains either label wins, and the returned value keeps the space that follows
            // the colon.
            while ((text = raf.readLine()) != null) {
                String[] array = text.split(":");
                if (array[0].contains("model name")
                        || array[0].contains("Processor")) {
                    result = array[1];
                    break;
                }
            }
            raf.close();
            return result;
        } catch (IOException e) {
            Log.e("getCpuName", "IOException: " + e.getMessage());
        }
        return "";
    }

    public static String readMemInfoField(String fieldName) throws IOException {
        BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"));
        // Uses the same matching scheme as readCpuInfoField; e.g. "MemTotal:  3844356 kB" yields
        // "3844356 kB", with the unit included.
        Pattern pattern = Pattern.compile(fieldName + "\\s*:\\s*(.*)");

        try {
            String line;

            while ((line = reader.readLine()) != null) {
                Matcher matcher = pattern.matcher(line);
                if (matcher.matches()) {
                    return matcher.group(1);
                }
            }

            return null;
        } finally {
            reader.close();
        }
    }

    public static double getExternalFreeSize(Context context) {
        double size = 0;
        // Free space comes from getAvailableSize, so only blocks available to applications are
        // counted.
        String path = StorageHelper.getSecondaryStoragePath(context);
        if (!TextUtils.isEmpty(path)) {
            size = StorageHelper.getAvailableSize(path);
        }

        return size;

    }

    /**
     * Holds the four CPU time counters of one process, in clock ticks as the kernel reports them.
     * The fields stay 0 when the line is null, has too few fields or is not numeric.
     */
    public static class CpuPidStat {
        public long utime;
        public long stime;
        public long cutime;
        public long cstime;

        /** 返回总时间-utime+stime+cutime+cstime */
        public long getTotalTime() {
            return utime + stime + cutime + cstime;
        }

        public CpuPidStat(String line) {
            if (line == null) {
                return;
            }

            // 解析 Cpu 时间
            // "876 (beta.mobilesafe.go)S 674 674 0 0 ......"
            // 按空格划分, 第 14~17 项 为 utime, stime, cutime, cstime
            String[] infos = line.split(" ");
            // 长度最少 17 项, 小于的话表示数据不正确, 不解析
            if (infos.length < 17) {
                Log.i("PerformanceUtils", "CpuPidInfo: 长度不正确");
                return;
            }

            // Indices 13 to 16 are the 14th to 17th space-separated fields. A parse failure
            // partway keeps the values already set, e.g. utime may be filled while the others stay
            // 0.
            try {
                utime = Long.valueOf(infos[13]);
                stime = Long.valueOf(infos[14]);
                cutime = Long.valueOf(infos[15]);
                cstime = Long.valueOf(infos[16]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static String getCpuTemperature() {
        String temp = "N/A";
        BufferedReader reader = null;
        try {
            // The result is the highest positive reading across the thermal zones, divided by
            // 1000; e.g. 45000 becomes "45.0". If no reading is positive the result is "0.0", and
            // if the directory cannot be listed the generic catch leaves "N/A".
            File dir = new File("/sys/class/thermal/");
            // 过滤文件列表以thermal_zone开头的文件
            File[] files = dir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    if (Pattern.matches("thermal_zone[0-9]+", pathname.getName())) {
                        return true;
                    }
                    return false;
                }
            });
            int count = files.length;
            long temperatureValue = 0;
            // 遍历读取thermal下面的温度数据
            for (int i = 0; i < count; i++) {
                // The previous zone's reader is closed before the next one is opened, and finally
                // closes the last one.
                if (reader != null) {
                    reader.close();
                }
                reader = new BufferedReader(
                        new FileReader("/sys/class/thermal/thermal_zone" + i + "/temp"));
                Log.d("PerformanceUtils", "开始读取/sys/class/thermal/thermal_zone" + i + "/temp");
                String line = reader.readLine();
                Log.d("PerformanceUtils", "line:" + line);
                if (line != null) {
                    // A non-numeric line throws NumberFormatException, which ends the scan and
                    // leaves the result at "N/A".
                    long temperature = Long.parseLong(line);
                    if (temperature > 0) {
                        if (temperature > temperatureValue) {
                            temperatureValue = temperature;
                        }
                    }
                }
            }

            temp = String.valueOf((float) (temperatureValue / 1000.0));
            reader.close();
        } catch (FileNotFoundException e) {
            Log.i("PerformanceUtils", "getCpuT" + e.toString());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return temp;
    }

    /**
     * i 获取硬件 平台 信息 .
     * 
     * @return
     */
    public static String getHardwarePlatform() {

        // Build.HARDWARE must match in full: only the exact value qcom, or mt followed only by
        // digits, gets a platform label prefix; any other value is returned unchanged.
        String hardware = Build.HARDWARE;

        // 获取硬件平台
        if (hardware.matches("qcom")) {
            Log.d("PerformanceUtils", "Qualcomm platform");
            hardware = "高通平台(Qualcomm) - " + hardware;
        } else if (hardware.matches("mt[0-9]*")) {
            hardware = "MTK平台(MediaTek) - " + hardware;
        }

        return hardware;
    }

    /**
     * i 获取CPU 最大 频率.
     * 
     * @return
     */
    public static String getCpuMaxFreq() {
        String result = "";
        ProcessBuilder cmd;
        try {
            // cat runs as a child process, and its stdout is read in 24-byte chunks until the end
            // of the stream. trim drops the trailing newline and padding, and the value is in kHz
            // as the kernel reports it.
            String[] args = {
                    "/system/bin/cat",
                    "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"
            };
            cmd = new ProcessBuilder(args);

            Process process = cmd.start();
            InputStream in = process.getInputStream();
            byte[] re = new byte[24];
            while (in.read(re) != -1) {

                result = result + new String(re);
            }
            in.close();
        } catch (IOException ex) {
            ex.printStackTrace();
            result = "N/A";
        }
        return result.trim();
    }

    /**
     * i 获取 内存 总量 .
     * 
     * @return 内存 总量
     */
    public static String getTotalMemory() {
        String mTotal = null;

        try {
            // Returns the raw field text with its unit, or null when the field is missing or
            // /proc/meminfo cannot be read.
            mTotal = readMemInfoField("MemTotal");
        } catch (IOException e) {
            e.printStackTrace();
        }

        return mTotal;
    }

    /**
     * i 获取CPU最小 频率（单位KHZ）.
     * 
     * @return
     */
    public static String getCpuMinFreq() {
        String result = "";
        ProcessBuilder cmd;
        try {
            String[] args = {
                    "/system/bin/cat",
                    "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq"
            };
            cmd = new ProcessBuilder(args);

            Process process = cmd.start();
            InputStream in = process.getInputStream();
            byte[] re = new byte[24];

            while (in.read(re) != -1) {

                result = result + new String(re);
            }
            in.close();
        } catch (IOException ex) {
            ex.printStackTrace();
            result = "N/A";
        }
        return result.trim();
    }

    /**
     * i 获取CPU_核心 个数 .
     * 
     * @return
     */
    public static int getCpuCoreCount() {
        // Counts entries named cpu followed by exactly one digit, so cpu0 to cpu9 qualify while
        // cpufreq, cpuidle and two-digit names do not. Any failure, such as a null listing,
        // returns 1.
        try {
            // Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");
            // Filter to only list the devices we care about
            File[] files = dir.listFiles(new CpuDirFilter());
            return files.length;
        } catch (Exception e) {
            e.printStackTrace();
            // Return one for now
            return 1;
        }
    }

    static class CpuDirFilter implements FileFilter {
        @Override
        public boolean accept(File pathname) {
            // Check if filename is "cpu", followed by a single digit number
            if (Pattern.matches("cpu[0-9]", pathname.getName())) {
                return true;
            }
            return false;
        }
    }

    // ---------------------------------------------------------
    // 部分信息统计和获取

    public static class CpuStat {

        /** 总的系统时间 */
        public long total;
        /** 空闲系统时间(idle time) */
        public long idle;

    }

    /**
     * 获取 Cpu 信息
     * 
     * @return CpuStat 实体类
     */
    public static CpuStat getCpuStat() {
        // The first line of /proc/stat is the aggregate cpu line: a label followed by counters in
        // jiffies.
        String stat = readFirstLine(new File("/proc/stat"));
        if (stat == null) {
            return null;
        }

        // Splitting on single spaces leaves empty strings after the double space that follows the
        // label, so the empty strings are dropped; e.g. "cpu  10 2 30 400 5" gives nums [cpu, 10,
        // 2, 30, 400, 5].
        String[] infos = stat.split(" ");
        List<String> nums = new LinkedList<String>();
        for (String item : infos) {
            if (!TextUtils.isEmpty(item)) {
                nums.add(item);
            }
        }

        long t = 0;
        int size = nums.size();
        // Index 0 is the label, so total is the sum of every counter after it (447 in the
        // example), and idle is index 4, the fourth counter (400).
        for (int i = 1; i < size; i++) {
            t += Long.valueOf(nums.get(i));
        }

        CpuStat info = new CpuStat();
        info.total = t;
        info.idle = Long.valueOf(nums.get(4));

        return info;
    }

}
