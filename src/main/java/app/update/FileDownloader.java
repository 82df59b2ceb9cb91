/*
 * Downloads a file into a temp file named path + version + ".tmp", resuming from any partial temp
 * file. It checks the result's MD5 and, on a match, replaces the file at path with it and clears
 * the remaining ".tmp" files beside it. Returns 0 on success and 1 when the download fails or the
 * MD5 does not match. Both failures also delete any existing file at path.
 */
package app.update;

import java.io.File;
import java.io.IOException;

import app.http.ApiRequests;
import app.logupload.AbstractLogger;
import app.util.FileUtils;

public class FileDownloader {
    public static final AbstractLogger LOG = AbstractLogger.create("DownLoader");

    public static int downloadFile(String path, String url, String md5, int version, int engineeringVersion) {

        // Example: path "/d/tsrModel.zip" with version 3 gives "/d/tsrModel.zip3.tmp", a sibling
        // in the same directory, so deleteTempFiles later finds it.
        String filePath = path + version+".tmp";
        File newFile = new File(filePath);
        // The existing temp length becomes the resume offset; a missing temp file starts the
        // download at 0.
        long seek = 0;
        if (newFile.exists()) {
            seek = newFile.length();
        }
        if (seek < 0) {
            seek = 0;
        }
        LOG.info("seek......." + seek);

        if (!(ApiRequests.downloadFile(url, newFile, seek,engineeringVersion))) {
            if (FileUtils.exists(path)) {
                FileUtils.delete(path);
            }
            return 1;
        }

        // A RuntimeException while hashing leaves fileMd5 null, which counts as a mismatch below.
        // The comparison ignores letter case.
        String fileMd5 = null;
        try {
            fileMd5 = app.media.FileUtils.INSTANCE.fileMd5Hex(newFile, false);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        if (fileMd5 == null || !fileMd5.equalsIgnoreCase(md5)) {
            newFile.delete();
            LOG.info("local md5 is wrong! = " + fileMd5);
            if (FileUtils.exists(path)) {
                FileUtils.delete(path);
            }

            if(newFile.exists())
            {
                newFile.delete();
            }

            return 1;
        }

        // The old file is removed first so the verified temp file can be renamed onto path.
        if (FileUtils.exists(path)) {
            FileUtils.delete(path);
        }

        newFile.renameTo(new File(path));
        deleteTempFiles(path);
        return 0;
    }

    /**
     * Deletes every file ending in ".tmp" in the directory of path, but only when path itself
     * exists. It runs after the rename, so the finished temp file is already gone.
     */
    public static void deleteTempFiles(String path) {
        File newFile = new File(path);
        if (newFile.exists()) {
            File parentFile = newFile.getParentFile();
            if (parentFile.exists() && parentFile.isDirectory()) {
                File[] childFiles = parentFile.listFiles();
                if (childFiles != null && childFiles.length > 0) {
                    for (File f : childFiles) {
                        if (f.getName().endsWith(".tmp")) {
                            f.delete();
                        }
                    }
                }
            }
        }
    }

}
