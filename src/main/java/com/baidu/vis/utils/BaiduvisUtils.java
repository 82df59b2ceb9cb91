/*
 * Copies the entries of one asset folder into a folder of the same name under the app cache
 * directory and returns that folder's absolute path, so that code which reads ordinary files can
 * load them. getAssetsCachePath first deletes the files already in that cache folder. It then
 * lists the assets and calls copyAssetAndWrite once for each entry, which skips the copy when a
 * cache file is already longer than ten bytes.
 */
package com.baidu.vis.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BaiduvisUtils {
    private static final String TAG = "BaiduVisUtils";

    private static boolean copyAssetAndWrite(Context context, String fileName) {
        try {
            // If have the directory of cache, do nothing, or create it.
            File cacheDir = context.getCacheDir();
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            File outFile = new File(cacheDir, fileName);
            if (!outFile.exists()) {
                boolean res = outFile.createNewFile();
                if (!res) {
                    return false;
                }
            } else {
                // A cache file longer than ten bytes counts as an earlier complete copy and is
                // kept; a shorter one is overwritten.
                if (outFile.length() > 10) {
                    return true;
                }
            }

            InputStream is = context.getAssets().open(fileName);
            FileOutputStream fos = new FileOutputStream(outFile);
            byte[] buffer = new byte[1024];
            int byteCount = 0;
            // Copies in 1024-byte chunks until read returns -1 at the end of the asset.
            while ((byteCount = is.read(buffer)) != -1) {
                fos.write(buffer, 0, byteCount);
            }
            fos.flush();
            is.close();
            fos.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void deleteFilesByDirectory(File directory) {
        if (directory != null && directory.exists() && directory.isDirectory()) {
            for (File item : directory.listFiles()) {
                item.delete();
            }
        }
    }

    public static String getAssetsCachePath(Context context, String assetsDir) {
        File cacheDir = context.getCacheDir();
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        String cacheRealPath = context.getCacheDir() + "/" + assetsDir;
        File file = new File(cacheRealPath);
        // Clears old files first, so each call writes fresh copies instead of relying on the size
        // check in copyAssetAndWrite.
        deleteFilesByDirectory(file);
        if (!file.exists()) {
            file.mkdirs();
        }

        String[] assetList = null;
        AssetManager mgr = context.getResources().getAssets();
        try {
            assetList = mgr.list(assetsDir);
        } catch (Exception e) {
        }
        // mgr.list failures are swallowed above, and a null listing is only logged here.
        if (null == assetList) {
            Log.e(TAG,
                  "Init from assets failed, could not found file in assets");
        } else {
            for (String item : assetList) {
                Log.d(TAG, "Resource : " + item);
                copyAssetAndWrite(context, assetsDir + "/" + item);
            }
            // Returned even if single copies failed, because the result of copyAssetAndWrite is
            // ignored.
            return context.getCacheDir().getAbsolutePath() + "/" + assetsDir;
        }
        // Reached only when the asset listing is null, so callers must check for an empty string.
        return "";
    }
}
