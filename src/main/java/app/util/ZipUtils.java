/*
 * Writes files and directory trees into a zip archive, reports progress, and stops early when the
 * static cancelled flag is set. zipFiles opens the output and passes each source to addToZip with
 * an empty prefix. addToZip recurses into directories and writes one entry for each regular file,
 * named by its path relative to the source's parent.
 */
package app.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

    /**
     * Static, so setting it stops every zip in progress in the process; it stays true until
     * something assigns false.
     */
    public static boolean cancelled = false;

    public interface ProgressListener {
        void onProgress(int percent);
    }

    public static void addToZip(File dirObj, ZipOutputStream out, String befpath, ProgressListener listener)
            throws IOException {

        // The top level passes an empty prefix, so a source named logs keeps that name and its
        // child a.txt becomes logs/a.txt. Directories get no entry of their own, so an empty
        // directory adds nothing.
        befpath = befpath + (befpath.trim().length() == 0 ? "" : File.separator)
                + dirObj.getName();
        // The name keeps its Unicode characters; ZipOutputStream writes entry names as UTF-8.

        if (dirObj.isDirectory()) {
            File[] files = dirObj.listFiles();

            // The listener must not be null. Progress counts the directory itself plus its
            // children: with three children the total is 4, giving 25 first, then 50, 75 and 100
            // after each child. Nested directories report their own sequence to the same listener.
            int total = files.length + 1;
            listener.onProgress((int) (1 / (float) total * 100));
            for (int i = 0; i < files.length; i++) {
                if(cancelled){
                    break;
                }
                addToZip(files[i], out, befpath, listener);
                listener.onProgress((int) ((i + 2) / (float) total * 100));
            }
        } else {
            byte[] buffer = new byte[1024 * 1024];
            int bytesRead;
            BufferedInputStream bis = new BufferedInputStream(new FileInputStream(dirObj), 1024 * 1024);
            ZipEntry entry = new ZipEntry(befpath);
            out.putNextEntry(entry);
            while (-1 != (bytesRead = bis.read(buffer))) {
                // Cancelling in the middle of a file still closes the entry, which keeps only the
                // bytes written so far.
                if(cancelled){
                    break;
                }
                out.write(buffer, 0, bytesRead);
            }
            bis.close();
            out.flush();
            out.closeEntry();
        }
    }

    public static void zipFiles(Collection<File> srcFiles, File zipFile, ProgressListener listener)
            throws IOException {

        ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(
                new FileOutputStream(zipFile), 1024 * 1024));
        for (File srcFile : srcFiles) {
            if(cancelled){
                break;
            }
            addToZip(srcFile, out, "", listener);
        }
        out.close();
    }
}
