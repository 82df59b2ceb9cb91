package com.shuyu.gsyvideoplayer.listener;

import android.graphics.Bitmap;

/** Stand-in for GSYVideoPlayer's GSYVideoShotListener (not served here): receives a frame grabbed from the player. */
public interface GSYVideoShotListener {
    void getBitmap(Bitmap bitmap);
}
