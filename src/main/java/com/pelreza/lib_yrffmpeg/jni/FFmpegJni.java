/*
 * Declares native methods that run an FFmpeg command from an argument array, register and
 * unregister, set an offset and seek size, and extract a picture.
 */
package com.pelreza.lib_yrffmpeg.jni;

import com.pelreza.lib_yrffmpeg.entity.JniExtractResult;

public class FFmpegJni {
    public native int execCommand(String[] cmd);

    public native void unregister();

    public native int register(String value, String value1);

    public native void configOffset(int offset, int seekSize);

    public native JniExtractResult extraPic(long time, String path);
}
