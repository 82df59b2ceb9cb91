/*
 * Four orientation values that an ImageFrame carries with its pixel data.
 */
package com.baidu.vis.mapclassification;

/**
 * Orientation of the image.
 */
public enum ImageOrientation {
    IMAGE_ORIENTATION_UP,
    IMAGE_ORIENTATION_LEFT,
    IMAGE_ORIENTATION_DOWN,
    IMAGE_ORIENTATION_RIGHT;
}
