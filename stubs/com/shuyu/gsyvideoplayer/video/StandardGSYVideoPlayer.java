package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.widget.ImageView;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

/**
 * Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer (not served here): the player with its standard controls;
 * the controls and playback live in {@link GSYVideoPlayer}.
 */
public class StandardGSYVideoPlayer extends GSYVideoPlayer {

    public StandardGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    /** The picture shown on the fullscreen button while in fullscreen. */
    public void setShrinkImageRes(int resId) {
        // Set at once here; the library uses it only in fullscreen.
        if (getFullscreenButton() instanceof ImageView) {
            ((ImageView) getFullscreenButton()).setImageResource(resId);
        }
    }
}
