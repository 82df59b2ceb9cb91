/*
 * Loads the native library through NativeLoader.load when the class is first initialized, and
 * holds a native handle that starts at -1.
 */
package com.pelreza.lib_video_processor;

import common.NativeLoader;

public class ImageRender {
    static {
        NativeLoader.load();
    }

    private long ptr = -1;

}
