/*
 * Appends text lines to one file. open creates the file and any missing parent directories and
 * opens a buffered writer in append mode, write adds one flushed line per call, and close releases
 * the writer and clears the fields that open set.
 */
package app.filelog;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

import app.diagnostics.InternalLogger;

public class FileLogWriter extends LogWriter {
    public String fileName;
    public File file;
    public BufferedWriter writer;

    @Override
    public void write(String msg) {
        // Each message gets a line separator and an immediate flush; any failure, including a call
        // before open while writer is still null, is reported to InternalLogger rather than
        // thrown.
        try {
            writer.write(msg);
            writer.newLine();
            writer.flush();
        } catch (Exception e) {
            InternalLogger.getInstance().error("append log failed: " + e.getMessage());
        }
    }

    @Override
    public boolean close() {
        if (writer != null) {
            try {
                writer.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // State is cleared even when closing the writer fails, so isOpen returns false afterwards
        // and close always reports success.
        writer = null;
        fileName = null;
        file = null;
        return true;
    }

    @Override
    public File getFile() {
        return file;
    }

    @Override
    public String getFileName() {
        return fileName;
    }

    @Override
    public boolean isOpen() {
        return writer != null && file.exists();
    }

    @Override
    public boolean open(File file) {
        boolean isNewFile = false;
        fileName = file.getName();
        this.file = file;
        if (!this.file.exists()) {
            try {
                File dir = this.file.getParentFile();
                if (!dir.exists())
                    dir.mkdirs();
                this.file.createNewFile();
                isNewFile = true;
            } catch (Exception e) {
                e.printStackTrace();
                close();
                return false;
            }
        }

        try {
            writer = new BufferedWriter(new FileWriter(this.file, true));
            // onFileCreated runs only for a file this call created, and only after the writer
            // exists.
            if (isNewFile) {
                onFileCreated(this.file);
            }
        } catch (Exception e) {
            e.printStackTrace();
            close();
            return false;
        }
        return true;
    }

    public void onFileCreated(File file) {
    }
}
