package com.baidu.vis.mapclassification;

/** Image frame input. */
public final class ImageFrame {
    /**
     * Pixel format of the data.
     */
    final PixelFmt mFormat;

    /**
     * Orientation of the image.
     */
    final ImageOrientation mOrientation;

    /**
     * Raw image data.
     */
    final byte[] mData;

    /**
     * width of image.
     */
    final int mWidth;

    /**
     * height of image.
     */
    final int mHeight;

    /**
     * Stores every argument as given, with no null, range or size check; the data length is never
     * compared with width, height or format.
     */
    public ImageFrame(
            /**
             * Pixel format of the data.
             */
            PixelFmt format,
            /**
             * Orientation of the image.
             */
            ImageOrientation orientation,
            /**
             * Raw image data.
             */
            byte[] data,
            /**
             * width of image.
             */
            int width,
            /**
             * height of image.
             */
            int height) {
        this.mFormat = format;
        this.mOrientation = orientation;
        this.mData = data;
        this.mWidth = width;
        this.mHeight = height;
    }

    /**
     * Pixel format of the data.
     */
    public PixelFmt getFormat() {
        return mFormat;
    }

    /**
     * Orientation of the image.
     */
    public ImageOrientation getOrientation() {
        return mOrientation;
    }

    /**
     * Raw image data.
     */
    public byte[] getData() {
        // Returns the stored array itself, not a copy, so writes through it change this frame's
        // pixels.
        return mData;
    }

    /**
     * width of image.
     */
    public int getWidth() {
        return mWidth;
    }

    /**
     * height of image.
     */
    public int getHeight() {
        return mHeight;
    }

    @Override
    public String toString() {
        // mData prints as the array's type and identity hash, not its bytes.
        return "ImageFrame{"
                + "mFormat="
                + mFormat
                + ","
                + "mOrientation="
                + mOrientation
                + ","
                + "mData="
                + mData
                + ","
                + "mWidth="
                + mWidth
                + ","
                + "mHeight="
                + mHeight
                + "}";
    }
}
