/*
 * exists and delete checks on path strings that tolerate null; a null path returns false.
 */
package app.util;

import java.io.File;

/**
 * Path checks of the model download (FileDownloader).
 */
public class FileUtils {

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean delete(String path) {
        return path != null && new File(path).delete();
    }
}
