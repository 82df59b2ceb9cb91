package app.servlet;

import java.io.File;

public final class UploadedFile {

    /**
     * The form field that carried the upload.
     */
    public final String fieldName;
    public final String fileName;
    /**
     * Where the uploaded content is stored on disk.
     */
    public final File file;

    /**
     * Creates an uploaded file entry.
     */
    public UploadedFile(String fieldName,String fileName,File file) {
        this.fieldName = fieldName;
        this.fileName =fileName;
        this.file=file;
    }

    /**
     * Deletes the file if it exists.
     */
    public boolean delete() {
        // A missing file also returns false, the same as a failed deletion.
        if (file.exists()) {
            return file.delete();
        } else {
            return false;
        }
    }

    /**
     * Return uploaded file.
     */
    public File getFile() {
        return file;
    }
}
