package common;

import android.util.Log;

/**
 * Stand-in for the native loader of the video-processor library (MotionDetector, ImageRender,
 * YuvUtil). It loads the library's JNI part once; where the .so is absent, as here, the failure
 * is logged and the native methods then throw UnsatisfiedLinkError when called.
 */
public final class NativeLoader {
    private static volatile boolean tried;

    private NativeLoader() {
    }

    public static synchronized void load() {
        if (tried) {
            return;
        }
        tried = true;
        try {
            System.loadLibrary("video_processor");
        } catch (UnsatisfiedLinkError e) {
            Log.w("NativeLoader", "native library video_processor is not available", e);
        }
    }
}
