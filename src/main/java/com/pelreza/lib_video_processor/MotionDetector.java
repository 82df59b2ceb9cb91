/*
 * Wraps a native motion detector behind the handle field ptr, where -1 means not initialized.
 * Every public method except finalize and isInit is synchronized on the instance. Each operation
 * other than init and release first checks isInit. If that check fails, it logs only when
 * DebugFlags.enabled is set and returns without touching native code, giving false or null where a
 * value is expected. init checks the frame size before calling native_init. release calls
 * native_release and resets ptr to -1, and finalize calls release for an object that is still
 * initialized.
 */
package com.pelreza.lib_video_processor;

import android.util.Log;

import common.DebugFlags;
import common.NativeLoader;

public class MotionDetector {
    static {
        NativeLoader.load();
    }

    private long ptr = -1;

    /**
     * Frames given before a successful init are dropped, with at most a debug log.
     */
    public synchronized void enqueueFrame(byte[] data) {
        if (!isInit()) {
            if (DebugFlags.enabled) {
                Log.d("MotionDetector", "enqueue: motion detector is not init");
            }
            return;
        }
        native_enqueue(data);
    }

    /**
     * False is returned both when no difference is reported and when the detector is not
     * initialized, so false alone does not tell a caller which case occurred.
     */
    public synchronized boolean computeDiff() {
        if (!isInit()) {
            if (DebugFlags.enabled) {
                Log.d("MotionDetector", "diff: motion detector is not init");
            }
            return false;
        }
        return native_diff();
    }

    public synchronized void render(byte[] data) {
        if (!isInit()) {
            if (DebugFlags.enabled) {
                Log.d("MotionDetector", "requestRender: motion detector is not init");
            }
            return;
        }
        native_render(data);
    }

    /**
     * Returns null rather than an empty array when not initialized, so callers must check for
     * null.
     */
    public synchronized DiffRect[] getDiffRects() {
        if (!isInit()) {
            if (DebugFlags.enabled) {
                Log.d("MotionDetector", "getDiffResult: motion detector is not init");
            }
            return null;
        }
        return native_get_diff_rect();
    }

    /**
     * The boolean config becomes 1 or 0 for native_config, and bool is passed through unchanged.
     */
    public synchronized void configure(int bool, boolean config) {
        if (!isInit()) {
            if (DebugFlags.enabled) {
                Log.d("MotionDetector", "config: motion detector is not init");
            }
            return;
        }
        native_config(bool, config ? 1 : 0);
    }

    /**
     * Both sizes must be positive: (640, 0) or (-1, 480) throws before any native call.
     */
    public synchronized void init(int width, int height, DiffPoint[][] points) {
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException(
                    "width and height disallow set negative or zero (" + width + "," + height + ")"
            );
        }
        // ptr is compared after the native call; the returned handle has to match it
        long initPtr = native_init(width, height, points);
        // On a mismatch, ptr is forced to -1 so isInit reports false. For example, if ptr is -1
        // and native_init returns 5, the detector stays uninitialized.
        if (this.ptr != initPtr) {
            if (DebugFlags.enabled) {
                Log.d("MotionDetector", "init: failed");
            }
            this.ptr = -1;
        }
    }

    /**
     * native_release runs only while initialized and ptr is reset afterwards, so a second call
     * does nothing.
     */
    public synchronized void release() {
        if (isInit()) {
            native_release();
            this.ptr = -1;
        }
    }

    /**
     * Acts as a fallback when release was never called on a detector that is still initialized.
     */
    @Override
    public void finalize() throws Throwable {
        if (isInit()) {
            release();
        }
        super.finalize();
    }

    /**
     * Only -1 means not initialized; any other value counts as a live handle.
     */
    public final boolean isInit() {
        return ptr != -1L;
    }

    private native long native_init(int width, int height, DiffPoint[][] points);

    private native boolean native_diff();

    public native DiffRect[] native_get_diff_rect();

    private native void native_enqueue(byte[] data);

    private native void native_release();

    private native void native_config(int bool, int config);

    private native void native_render(byte[] data);
}
