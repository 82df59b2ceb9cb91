/*
 * Describes the outcome of extracting an image: the wanted and actual delta, the output path and a
 * result code. The main constructor turns a JniExtractResult and a target file into this form.
 * Success requires both native success and an existing, non-empty file. Otherwise the native code
 * is kept when it is one of three known failures, else it becomes FAILED_UNKNOWN_ERROR, and the
 * file is deleted. error() builds a result that carries only a code.
 */
package com.pelreza.lib_yrffmpeg.entity;

import java.io.File;

/***
 * 图片提取后的信息
 *
 */
public class ImageExtractResult {

    public long wantedDelta;

    public long actualDelta;

    public String path = null;

    public int ret;

    /**
     * These values equal JniExtractResult's codes, and the constructor's switch relies on that
     * when it compares native codes against them.
     */
    public static final int FAILED_NO_SUITABLE_FRAME = -32;
    public static final int FAILED_FILE_NOT_EXITS = -101; // 文件不存在
    public static final int FAILED_SAVE_IMAGE = -33;  // 保存图片失败
    public static final int FAILED_UNKNOWN_ERROR = -1; // 未知原因的错误
    public static final int SUCCESS = 0;

    private ImageExtractResult() {

    }


    /**
     * Native ret 0 with a zero-length file gives FAILED_UNKNOWN_ERROR, because 0 is not a case in
     * the switch, and the empty file is deleted. Native ret -33 keeps -33 and path stays null.
     */
    public ImageExtractResult(JniExtractResult result, File toFile, long delta) {
        this.wantedDelta = delta;
        // actualDelta is the native int delta widened to long, recorded whether or not extraction
        // succeeded.
        this.actualDelta = result.delta;
        if (result.isSuccess() && toFile.exists() && toFile.length() != 0) {
            this.ret = ImageExtractResult.SUCCESS;
            this.path = toFile.getAbsolutePath();
        } else {
            int ret;
            switch (result.ret) {
                case FAILED_FILE_NOT_EXITS:
                case FAILED_SAVE_IMAGE:
                case FAILED_NO_SUITABLE_FRAME:
                    ret = result.ret;
                    break;
                default:
                    ret = FAILED_UNKNOWN_ERROR;
            }
            this.ret = ret;
            // 不论什么原因、一律删除原文件~
            if (toFile.exists()) {
                toFile.delete();
            }
            this.path = null;
        }
    }

    /**
     * Accepts only the four failure codes; SUCCESS (0) or any other value throws
     * IllegalArgumentException. Both deltas stay 0.
     */
    public static ImageExtractResult error(final int ret) {
        if (ret == FAILED_FILE_NOT_EXITS || ret == FAILED_UNKNOWN_ERROR || ret == FAILED_NO_SUITABLE_FRAME || ret == FAILED_SAVE_IMAGE) {
            ImageExtractResult result = new ImageExtractResult();
            result.ret = ret;
            result.path = null;
            return result;
        }
        throw new IllegalArgumentException("invalid error type:" + ret);
    }


    @Override
    public String toString() {
        return "ImageExtractResult{" +
                "ret=" + ret +
                ", wantedDelta=" + wantedDelta +
                ", actualDelta=" + actualDelta +
                ", path='" + path + '\'' +
                '}';
    }
}
