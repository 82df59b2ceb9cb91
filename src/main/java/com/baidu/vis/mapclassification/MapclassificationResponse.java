/*
 * Result of processOther: the processed image's width and height, plus the list of detected
 * Rectangle boxes.
 */
package com.baidu.vis.mapclassification;

import java.util.ArrayList;

/** Engine Result. */
public final class MapclassificationResponse {
    final int mImageWidth;
    final int mImageHeight;

    /** List of rectangles. */
    final ArrayList<Rectangle> mRecLists;

    /**
     * The list reference is stored as given and getRecLists returns that same list, so a change
     * made through one holder is seen by all of them.
     */
    public MapclassificationResponse(int img_width, int img_height, ArrayList<Rectangle> rec_lists) {
        this.mImageWidth = img_width;
        this.mImageHeight = img_height;
        this.mRecLists = rec_lists;
    }

    public int getImageHeight() {
        return mImageHeight;
    }

    public int getImageWidth() {
        return mImageWidth;
    }

    /** List of rectangles. */
    public ArrayList<Rectangle> getRecLists() {
        return mRecLists;
    }

    @Override
    public String toString() {
        return "MapclassificationResponse{"
                + "mImageWidth="
                + mImageWidth
                + ","
                + "mImageHeight="
                + mImageHeight
                + ","
                + "mRecLists="
                + mRecLists
                + "}";
    }
}
