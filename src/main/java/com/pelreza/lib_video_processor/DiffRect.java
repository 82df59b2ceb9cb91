/*
 * A mutable rectangle of changed pixels, passed from the native motion detector.
 */
package com.pelreza.lib_video_processor;

/**
 * A changed region found by the native motion detector, in frame pixels. The native side builds
 * these through the constructor and the Java side reads the fields.
 */
public class DiffRect {
    public int x;
    public int y;
    public int width;
    public int height;

    public DiffRect(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        // Lists all four fields, which is useful in logs of detection results.
        return "DiffRect{x=" + x + ", y=" + y + ", width=" + width + ", height=" + height + "}";
    }
}
