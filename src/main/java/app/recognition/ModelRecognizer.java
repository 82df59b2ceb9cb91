/*
 * Prepares model files on writable storage and initializes the native model through modelJni,
 * exposing init, recognize and release via ModelApi. Under the instance lock, init compares the
 * version text bundled in assets with the copy stored on disk. When they differ, it deletes the
 * "model" directory and copies it again from assets, then passes that directory to modelJni.init
 * and keeps the return code in status. The recognize calls delegate to RecognizerBase, which
 * refuses work unless status is 0, so init must succeed first. release destroys the native model
 * and resets status to -501, which lets init run again.
 */
package app.recognition;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.util.Log;

import com.tencent.haina.libmodelsdk.ModelApi;
import com.tencent.haina.libmodelsdk.model.InitSettings;
import com.tencent.haina.libmodelsdk.model.RecResult;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class ModelRecognizer extends RecognizerBase implements ModelApi {
    public static volatile ModelRecognizer instance = null;

    @Override
    public String getVersionName() {
        // Appends the symbol of the active model, as reported by the native layer, to a fixed
        // prefix.
        return "7.3.2A" + modelJni.getActiveModelSymbol();
    }

    @Override
    public int init(Context context, InitSettings initSettings) {
        // Locking on this serializes init against release; recognition calls take no part in this
        // lock.
        synchronized (this) {
            // A model that is already initialized (or in state -1001) is not set up again
            if (status == 0 || status == -1001) {
                return -1001;
            }
            boolean failed = false;

            // App-specific external storage is preferred; when it is unavailable (null), the app's
            // private "model_sdk" directory is used instead.
            File externalFilesDir = context.getExternalFilesDir(null);
            if (externalFilesDir == null) {
                externalFilesDir = context.getDir("model_sdk", Context.MODE_PRIVATE);
            }

            if (externalFilesDir != null) {
                String modelDirTemp = externalFilesDir.getAbsolutePath()
                        + File.separator + "model";

                // The asset version is read only once and cached in versionInfo; its lines are
                // joined with no separator.
                if (versionInfo == null) {
                    AssetManager assetManager = context.getAssets();
                    String versionInfo_ = null;
                    try (BufferedReader inputStream = new BufferedReader(new InputStreamReader(assetManager.open(RecognizerBase.versionFileName)))) {
                        StringBuilder result = new StringBuilder();
                        String line;
                        while ((line = inputStream.readLine()) != null) {
                            result.append(line);
                        }
                        versionInfo_ = result.toString();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // If the read failed, versionInfo stays null, and this call and every later
                    // init throw below.
                    versionInfo = versionInfo_;
                }
                String versionInAssets = versionInfo;

                String versionInDisk = null;
                // The version file sits inside the copied model directory, so deleting that
                // directory also removes the on-disk version marker; only its first line is read.
                File versionFile = new File(externalFilesDir.getAbsolutePath() + File.separator + RecognizerBase.versionFileName);
                if (versionFile.exists()) {
                    try (BufferedReader in = new BufferedReader(new FileReader(versionFile))) {
                        versionInDisk = in.readLine();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.e("j-rec-model", "Get Version From <" + versionFile.getAbsolutePath() + "> Error: " + e.getMessage());
                    }
                } else {
                    Log.w("j-rec-model", versionFile.getAbsolutePath() + " dose not exit!");
                }

                if (versionInAssets == null) {
                    throw new RuntimeException("no model version info.");
                }

                // A missing or unreadable disk version (null) never equals the asset version, so
                // it forces a fresh copy; for example, disk "1" against assets "2" deletes and
                // then recopies.
                if (!versionInAssets.equals(versionInDisk)) {
                    Log.i("j-rec-model", "update model from <" + versionInDisk + "> to <" + versionInAssets + ">");

                    File modelDir = new File(modelDirTemp);
                    // Old files are removed first so that nothing from a previous version
                    // survives; a failed delete is only logged, and the copy still goes ahead.
                    if (modelDir.exists()) {
                        boolean success = false;
                        if (modelDir.isDirectory()) {
                            FileUtils.deleteDirContents(modelDir);
                            success = modelDir.delete();
                        }
                        if (!success) {
                            Log.w("j-rec-model", "fail to delete model dir");
                        }
                    }
                    // copyAssetDir names its new directory after the last segment of "model", so
                    // the copy lands exactly at modelDirTemp.
                    if (!FileUtils.copyAssetDir(context, "model", externalFilesDir.getAbsolutePath())) {
                        failed = true;
                        status = -1052;
                        Log.e("j-rec-model", "fail to copy model dir from assets");
                        // A partial copy is removed so that the next init finds no version marker
                        // and copies again.
                        if (!FileUtils.deleteDir(modelDirTemp)) {
                            Log.w("j-rec-model", "fail to delete model dir(rollback) ");
                        }
                    } else {
                        this.modelDir = modelDirTemp;
                    }
                } else {
                    modelDir = modelDirTemp;
                }
            } else {
                Log.e("j-rec-model", "Fail to get writable path");
                status = -1051;
                failed = true;
            }

            if (failed) {
                Log.w("j-rec-model", "Fail to prepare model file");
            } else {
                // status becomes the native return code, and runExclusive treats only 0 as ready.
                status = modelJni.init(modelDir, initSettings);
                Log.d("j-rec-model", "model init rc: " + status);
            }

            // The value is -1051 or -1052 when file preparation failed, otherwise the native init
            // code.
            return status;
        }
    }

    @Override
    public int recognize(Bitmap bitmap, RecResult result) {
        return recognizeBitmap(bitmap, result);
    }

    @Override
    public int recognize(byte[] yuv, int width, int height, int format, RecResult result) {
        return recognizeYuv(yuv, width, height, format, result);
    }

    @Override
    public int release() {
        synchronized (this) {
            // The native destroy code is only logged; release returns 0 regardless.
            int retCode = modelJni.destroy();
            Log.d("j-rec-model", "model destroy rc: " + retCode);
            status = -501;
        }
        return 0;
    }
}
