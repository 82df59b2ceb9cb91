/*
 * Copies a directory tree out of the app's bundled assets onto the file system, and deletes
 * directory trees, reporting each outcome as a boolean rather than throwing. copyAssetDir
 * recreates the source's last path segment under the target directory and then recurses. Entries
 * that list no children go to copyAssetFile, and all others go back through copyAssetDir.
 * deleteDir empties a directory with deleteDirContents before removing the directory itself.
 */
package app.recognition;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {
    public static Boolean copyAssetDir(Context context, String srcDir, String targetDir) {
        AssetManager assetManager = context.getAssets();
        // The directory created under targetDir takes only the last segment of srcDir: for example
        // "a/model" with "/" as separator gives "model", and a path with no separator is used
        // whole.
        int i = srcDir.lastIndexOf(File.separator);
        String targetDirName = i == -1 ? srcDir : srcDir.substring(i + 1);
        boolean success = false;
        try {
            String[] listFiles = assetManager.list(srcDir);
            // An asset path that lists no entries returns false without creating anything.
            if (listFiles.length != 0) {
                File dir = new File(targetDir + File.separator + targetDirName);
                // An existing directory is reused as is; files copied into it replace same-named
                // files, because FileOutputStream truncates them.
                if (dir.exists()) {
                    success = true;
                } else if (dir.mkdir()) {
                    success = true;
                }
                if (success) {
                    success = true;
                    for (String fileName : listFiles) {
                        String sub_srcDir = srcDir + File.separator + fileName;
                        // An entry whose own listing is empty is streamed as a file; anything else
                        // is descended into with the newly made directory as its target.
                        boolean sub_success = assetManager.list(sub_srcDir).length == 0 ? copyAssetFile(context, sub_srcDir, dir.getAbsolutePath())
                                : copyAssetDir(context, sub_srcDir, dir.getAbsolutePath());
                        // The results are ANDed, so one failed child makes the whole copy false
                        // while the remaining siblings are still copied.
                        success &= sub_success;
                    }
                }
            }
        } catch (IOException e) {
            // An IOException stops the walk and returns whatever success value had been reached
            // when it was thrown.
            e.printStackTrace();
        }
        return success;
    }

    /**
     * Removes everything beneath dir but keeps dir itself; returns false for null or for a
     * non-directory, otherwise the AND of deleting each direct child.
     */
    public static boolean deleteDirContents(File dir) {
        boolean success = true;
        if (dir != null && dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File f : files) {
                    // Each child is emptied first, because File.delete cannot remove a directory
                    // that still has contents.
                    deleteDirContents(f);
                    success = success & f.delete();
                }
            }
        } else {
            success = false;
        }
        return success;
    }

    /**
     * Returns false for a null or non-directory path; the result reflects only the final removal
     * of dir itself.
     */
    public static boolean deleteDir(String dirPath) {
        if (dirPath == null) {
            return false;
        }
        File dir = new File(dirPath);
        boolean success = false;
        if (dir.isDirectory()) {
            deleteDirContents(dir);
            success = dir.delete();
        }
        return success;
    }

    /**
     * Streams one asset into dstDir under the asset's last path segment, 1024 bytes at a time, and
     * returns false on any IOException, possibly leaving a partly written file.
     */
    public static Boolean copyAssetFile(Context context, String srcFile, String dstDir) {
        boolean success = true;
        AssetManager assetManager = context.getAssets();
        int i = srcFile.lastIndexOf(File.separator);
        String targetDirName = i == -1 ? srcFile : srcFile.substring(i + 1);
        File targetFile = new File(dstDir + File.separator + targetDirName);

        try {
            // Try-with-resources closes both streams even when reading or writing fails midway.
            try (InputStream inputStream = assetManager.open(srcFile);
                 FileOutputStream outputStream = new FileOutputStream(targetFile)) {
                int len;
                byte[] buffer = new byte[1024];
                while ((len = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, len);
                }
                outputStream.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }
}
