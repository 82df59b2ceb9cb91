/*
 * Plain holder for native extraction output: a code, SUCCESS (0) by default, and an int delta.
 * failed() builds one with the given code and delta 0, and isSuccess tests for 0.
 */
package com.pelreza.lib_yrffmpeg.entity;

public class JniExtractResult {
    public int ret = SUCCESS;
    public int delta = 0;

    public static final int FAILED_NO_SUITABLE_FRAME = -32; // no suitable frame
    public static final int FAILED_FILE_NOT_EXITS = -101;   // file not exits
    public static final int FAILED_SAVE_IMAGE = -33;  // save image failed
    public static final int FAILED_UNKNOWN_ERROR = -1; // unknown error
    public static final int SUCCESS = 0;  // success

    /**
     * Any int is stored unchecked; ImageExtractResult later maps codes it does not know to
     * FAILED_UNKNOWN_ERROR.
     */
    public static JniExtractResult failed(final int ret) {
        JniExtractResult jniExtractResult = new JniExtractResult();
        jniExtractResult.ret = ret;
        return jniExtractResult;
    }

    public boolean isSuccess() {
        return ret == SUCCESS;
    }

    @Override
    public String toString() {
        return "ret=>" + ret + "\t delta=>" + delta;
    }
}
