/*
 * Loads the yuv-utils native library when the class initializes and exposes its NV21-to-NV12
 * conversion as a static native method.
 */
package com.pelreza.lib_yuv;

public final class YuvUtils {

    static {
        System.loadLibrary("yuv-utils");
    }

    public static native void nv21ToNV12(byte[] nv21, byte[] nv12, int width, int height);

}
