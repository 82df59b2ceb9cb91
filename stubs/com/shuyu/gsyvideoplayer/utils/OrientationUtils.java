package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

/**
 * Stand-in for GSYVideoPlayer's OrientationUtils (not served here): the screen orientation the player switched to
 * for fullscreen, and the way back to portrait.
 */
public class OrientationUtils {
    private final Activity activity;
    private final GSYVideoPlayer player;
    private boolean enable = true;
    /** 0 portrait; otherwise the landscape orientation the player asked for. */
    private int isLand = 0;

    public OrientationUtils(Activity activity, GSYVideoPlayer player) {
        this.activity = activity;
        this.player = player;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /** Returns to portrait if the player turned the screen; gives the delay (ms) the caller should wait, 0 if none. */
    public int backToProtVideo() {
        // Nothing here raises isLand, so this always gives 0; the library sets it from its
        // orientation listener.
        if (isLand > 0) {
            isLand = 0;
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return 300;
        }
        return 0;
    }
}
