package app.logupload;

import app.symevo.SymevoApplication;

/**
 * Every level is forwarded through postEntry, so the file write happens on the log thread. Level-0
 * entries flush at once to ERROR, while levels 1 and 2 are buffered for SYMEVO. Throwables are not
 * recorded.
 */
public class RemoteLogger extends AbstractLogger {

    public RemoteLogger(String tag) {
        super(tag);
    }

    @Override
    public void writeDebug(String msg) {
        LogManager.getInstance(SymevoApplication.getContext()).postEntry(new LogRecord(2, tag, msg));
    }

    @Override
    public void writeError(String msg, Throwable tr) {
        LogManager.getInstance(SymevoApplication.getContext()).postEntry(new LogRecord(0, tag, msg));
    }

    @Override
    public void writeWarn(String msg) {
        LogManager.getInstance(SymevoApplication.getContext()).postEntry(new LogRecord(2, tag, msg));
    }

    @Override
    public void writeWarnThrowable(String msg, Throwable tr) {
        LogManager.getInstance(SymevoApplication.getContext()).postEntry(new LogRecord(1, tag, msg));
    }

    @Override
    public void writeInfo(String msg) {
        LogManager.getInstance(SymevoApplication.getContext()).postEntry(new LogRecord(2, tag, msg));
    }

    @Override
    public void writeVerbose(String msg) {
        LogManager.getInstance(SymevoApplication.getContext()).postEntry(new LogRecord(1, tag, msg));
    }
}
