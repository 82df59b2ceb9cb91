/*
 * A mutable point of a detection area, passed to the native detector.
 */
package com.pelreza.lib_video_processor;

/**
 * A point of a detection area, in frame pixels. The native detector reads x and y by name.
 */
public class DiffPoint {
    public int x;
    public int y;

    public DiffPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
