/*
 * Exposes static entry points that pass byte arrays straight to native image routines. These cover
 * NV12 to ARGB over a rectangle, ARGB to NV12, ARGB scaling, NV21 to NV12 with a destination size,
 * and NV12 to a JPEG file. The native library is loaded when the class initializes. Buffer sizes
 * are not checked on the Java side, so callers must supply arrays that fit the given widths and
 * heights. Three methods return the native int code as is, and the other two return a boolean.
 */
package com.pelreza.lib_video_processor;

import android.graphics.Rect;

import common.NativeLoader;

public final class YuvUtil {
    static {
        NativeLoader.load();
    }

    /**
     * rect is unpacked into left, top, width and height. For example, Rect(10, 20, 110, 70) passes
     * 10, 20, 100 and 50. A null rect throws NullPointerException before native code runs.
     */
    public static int nv12ToArgb(byte[] nv12, int src_width, int src_height, byte[] argb, Rect rect) {
        return native_nv12_to_argb(nv12, src_width, src_height, argb, rect.left, rect.top, rect.width(), rect.height());
    }

    public static int argbToNv12(byte[] argb, int src_width, int src_height, byte[] nv12) {
        return native_argb_to_nv12(argb, src_width, src_height, nv12);
    }

    /**
     * filter_mode and the native int result both pass through unchanged.
     */
    public static int scaleArgb(byte[] src, int src_width, int src_height, byte[] dst, int dst_width, int dst_height, int filter_mode) {
        return native_scale_argb(src, src_width, src_height, dst, dst_width, dst_height, filter_mode);
    }

    /**
     * Maps the native int to a boolean: zero or any positive value means true and any negative
     * value means false, so -1 gives false.
     */
    public static boolean nv21ToNv12(byte[] nv21, int src_width, int src_height,
                                     byte[] nv12, int dst_width, int dst_height, int filter_mode) {
        return native_nv21_to_nv12(nv21, src_width, src_height, nv12, dst_width, dst_height, filter_mode) >= 0;
    }

    /**
     * output is the file path handed to native code, and quality and the destination size are
     * passed unchanged.
     */
    public static boolean nv12ToJpeg(byte[] nv12, int src_width, int src_height, String output, int quality, int dst_width, int dst_height) {
        return native_nv12_to_jpeg(nv12, src_width, src_height, output, quality, dst_width, dst_height);
    }

    private static native int native_nv12_to_argb(byte[] nv12, int src_width, int src_height, byte[] argb, int dst_x, int dst_y, int dst_width, int dst_height);

    private static native int native_nv21_to_nv12(byte[] nv21, int src_width, int src_height, byte[] nv12, int dst_width, int dst_height, int filter_mode);

    private static native int native_argb_to_nv12(byte[] argb, int src_width, int src_height, byte[] nv12);

    private static native int native_scale_argb(byte[] src, int src_width, int src_height, byte[] dst, int dst_width, int dst_height, int filter_mode);

    private static native boolean native_nv12_to_jpeg(byte[] nv12, int src_width, int src_height, String output, int quality, int dst_width, int dst_height);
}
