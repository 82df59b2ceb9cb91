package com.baidu.vis.mapclassification;

/** Pixel format. */
public enum PixelFmt {
    /**
     * nv21 format.
     */
    IMAGE_PIX_FMT_NV21,
    /**
     * nv12 format.
     */
    IMAGE_PIX_FMT_NV12,
    /**
     * yv12 format.
     */
    IMAGE_PIX_FMT_YV12,
    /**
     * yuv420sp format.
     */
    IMAGE_PIX_FMT_YUV420SP,
    /**
     * rgba format.
     */
    IMAGE_PIX_FMT_RGBA,
    /**
     * bgra format.
     */
    IMAGE_PIX_FMT_BGRA,
    /**
     * rgb format.
     */
    IMAGE_PIX_FMT_RGB,
    /**
     * bgr format.
     */
    IMAGE_PIX_FMT_BGR;
}
