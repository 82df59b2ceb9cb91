package logfile;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import logbackup.SizeRollingPolicy;
import logclean.TimeRollingPolicy;
import logformat.TextFormatter;
import logkit.LogOutput;
import logname.ProcessInfoFormatter;

/** Stand-in logging library: appends lines to a file in one folder, rolled by size and cleaned by age. */
public final class FileLogConfig implements LogOutput {
    private final File dir;
    private final ProcessInfoFormatter nameFormatter;
    private final SizeRollingPolicy sizePolicy;
    private final TimeRollingPolicy timePolicy;
    private final TextFormatter formatter;

    private FileLogConfig(FileLogConfigBuilder builder) {
        dir = new File(builder.dir);
        nameFormatter = builder.nameFormatter;
        sizePolicy = builder.sizePolicy;
        timePolicy = builder.timePolicy;
        formatter = builder.formatter;
    }

    @Override
    public synchronized void write(int level, String tag, String message) {
        long now = System.currentTimeMillis();
        File file = new File(dir, nameFormatter.fileName(now));
        if (file.length() >= sizePolicy.maxBytes) {
            for (int i = sizePolicy.maxBackups - 1; i >= 1; i--) {
                File older = new File(file.getPath() + '.' + i);
                if (older.exists()) {
                    older.renameTo(new File(file.getPath() + '.' + (i + 1)));
                }
            }
            file.renameTo(new File(file.getPath() + ".1"));
            clean(now);
        }
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(formatter.format(now, level, tag, message));
            writer.write('\n');
        } catch (IOException ignored) {
            // a log line that can't be written is dropped
        }
    }

    private void clean(long now) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            boolean tooMany = f.getName().matches(".*\\.log\\.\\d+") && Integer.parseInt(f.getName().substring(f.getName().lastIndexOf('.') + 1)) > sizePolicy.maxBackups;
            if (tooMany || now - f.lastModified() > timePolicy.maxAgeMillis) {
                f.delete();
            }
        }
    }

    public static final class FileLogConfigBuilder {
        private final String dir;
        private ProcessInfoFormatter nameFormatter = new ProcessInfoFormatter();
        private SizeRollingPolicy sizePolicy = new SizeRollingPolicy(Long.MAX_VALUE, 1);
        private TimeRollingPolicy timePolicy = new TimeRollingPolicy(Long.MAX_VALUE);
        private TextFormatter formatter = new TextFormatter();

        public FileLogConfigBuilder(String dir) {
            this.dir = dir;
        }

        public FileLogConfigBuilder fileNameFormatter(ProcessInfoFormatter formatter) {
            nameFormatter = formatter;
            return this;
        }

        public FileLogConfigBuilder sizePolicy(SizeRollingPolicy policy) {
            sizePolicy = policy;
            return this;
        }

        public FileLogConfigBuilder timePolicy(TimeRollingPolicy policy) {
            timePolicy = policy;
            return this;
        }

        public FileLogConfigBuilder formatter(TextFormatter textFormatter) {
            formatter = textFormatter;
            return this;
        }

        public FileLogConfig build() {
            return new FileLogConfig(this);
        }
    }
}
