/*
 * Holds the shared state and guarded recognition entry points for a native model wrapper. status
 * holds the last init result and starts at -501. runExclusive returns status unless it is 0.
 * Otherwise it clears the result's elements and runs the native call while holding the busy flag.
 * recognizeBitmap and recognizeYuv check their input before routing through runExclusive.
 */
package app.recognition;

import android.graphics.Bitmap;
import android.util.Log;

import com.tencent.haina.libmodelsdk.ModelJni;
import com.tencent.haina.libmodelsdk.model.RecResult;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class RecognizerBase {
    /**
     * This one relative path locates the version file both in assets and under the files
     * directory.
     */
    public static final String versionFileName = "model" + File.separator + "version.txt";
    public int status = -501;
    public String modelDir = null;
    public String versionInfo = null;
    /**
     * compareAndSet is used instead of a lock, so a second concurrent caller fails at once instead
     * of waiting.
     */
    public final AtomicBoolean busy = new AtomicBoolean(false);
    public final ModelJni modelJni = new ModelJni();

    private int recognizeBitmapNative(Bitmap bitmap, RecResult rec_result) {
        return modelJni.recognize(bitmap, rec_result);
    }

    private int recognizeYuvNative(byte[] yuv, int width, int height, int format, RecResult rec_result) {
        return modelJni.recognizeYUV(yuv, width, height, format, rec_result);
    }

    public interface ResultCallback {
        int process(RecResult rec_result);
    }

    public final int runExclusive(ResultCallback cb, RecResult rec_result) {
        if (status != 0) {
            Log.w("j-rec-model", "model did not init successfully. code: " + status);
            return status;
        }

        if (busy.compareAndSet(false, true)) {
            try {
                // Clearing keeps elements from an earlier call out of this result.
                rec_result.getElements().clear();
                return cb.process(rec_result);
            } finally {
                // Releasing in finally frees the flag even when the callback throws.
                busy.set(false);
            }
        } else {
            throw new RuntimeException("Concurrent calls are not supported yet!");
        }
    }

    public int recognizeBitmap(Bitmap bitmap, RecResult rec_result) {
        // Any other bitmap config throws before the native call is reached.
        if (!bitmap.getConfig().equals(Bitmap.Config.RGB_565) && !bitmap.getConfig().equals(Bitmap.Config.ARGB_8888)) {
            throw new RuntimeException("Only support RGB_565 and ARGB_8888 format bitmap!");
        }
        return runExclusive((RecResult rec_result1) -> recognizeBitmapNative(bitmap, rec_result1), rec_result);
    }

    public int recognizeYuv(byte[] yuv, int width, int height, int format, RecResult rec_result) {
        // Size is checked before status, so -1101 is returned even when the model is not
        // initialized.
        if (width <= 0 || height <= 0) {
            Log.e("j-rec-model", "illegal img size(" + width + ", " + height + ")");
            return -1101;
        }
        return runExclusive((RecResult rec_result1) -> recognizeYuvNative(yuv, width, height, format, rec_result1), rec_result);
    }
}
