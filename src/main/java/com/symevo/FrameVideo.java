package com.symevo;

/**
 * Plain holder for one frame; fields are public and never checked.
 */
public class FrameVideo {
    /**
     * byte array
     */
    public byte[] picData;
    /**
     * pic's width
     */
    public int picWidth;
    /**
     * pic's height
     */
    public int picHeight;
}
