package com.shuyu.gsyvideoplayer.render;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.TextureView;

/**
 * Stand-in for GSYVideoPlayer's GSYRenderView (not served here): the TextureView the video is drawn on, with the
 * transform, size and frame grab the players use.
 */
public class GSYRenderView {
    private final TextureView view;

    public GSYRenderView(TextureView view) {
        this.view = view;
    }

    public TextureView getShowView() {
        return view;
    }

    public void setTransform(Matrix matrix) {
        view.setTransform(matrix);
    }

    public void invalidate() {
        view.invalidate();
    }

    public int getWidth() {
        return view.getWidth();
    }

    public int getHeight() {
        return view.getHeight();
    }

    /** The frame now on screen, or null before the first frame. */
    public Bitmap getBitmap() {
        return view.isAvailable() ? view.getBitmap() : null;
    }
}
