package common;

import android.util.Log;

/**
 * Stand-in for the native loader of the video-processor library (MotionDetector, ImageRender,
 * YuvUtil). It loads the library's JNI part once: here that is the stand-in that tools/native-stubs.sh makes
 * from stubs/native/video_processor.c into target/native (on java.library.path in the test runs). Where the .so
 * is absent the failure is logged and the native methods then throw UnsatisfiedLinkError.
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
