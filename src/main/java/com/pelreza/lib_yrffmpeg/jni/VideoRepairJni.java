/*
 * Declares one static native method that repairs a video into a target path.
 */
package com.pelreza.lib_yrffmpeg.jni;

public class VideoRepairJni {
    public static native int  repairVideo(String sourcePath, String targetPath, String filetype);
}
