/*
 * Wraps one ImageFrame as the single argument that the engine's native processing call receives.
 */
package com.baidu.vis.mapclassification;

/** Engine Input. */
public final class MapclassificationInput {
    /**
     * Input image.
     */
    final ImageFrame mImage;

    public MapclassificationInput(
            /**
             * Input image.
             */
            ImageFrame image) {
        this.mImage = image;
    }

    /**
     * Input image.
     */
    public ImageFrame getImage() {
        return mImage;
    }

    @Override
    public String toString() {
        // The nested ImageFrame text shows its byte array as a Java array reference, not as its
        // contents.
        return "MapclassificationInput{" + "mImage=" + mImage + "}";
    }
}
