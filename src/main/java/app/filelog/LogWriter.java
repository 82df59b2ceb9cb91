/*
 * Abstract contract for a log sink that is opened on a file, written to, queried and closed.
 */
package app.filelog;

import java.io.File;

public abstract class LogWriter {
    public abstract void write(String msg);

    public abstract boolean open(File file);

    public abstract boolean close();

    public abstract File getFile();

    public abstract String getFileName();

    public abstract boolean isOpen();
}
