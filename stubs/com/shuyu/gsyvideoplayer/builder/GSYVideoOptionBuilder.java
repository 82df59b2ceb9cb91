package com.shuyu.gsyvideoplayer.builder;

import android.view.View;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

/**
 * Stand-in for GSYVideoPlayer's GSYVideoOptionBuilder (not served here): collects the playback options and hands
 * them to a player with build(). This stand-in plays inline only, so the rotation, fullscreen, lock and cache
 * options are kept but do not change what it does.
 */
public class GSYVideoOptionBuilder {
    private View thumbImageView;
    private String url;
    private String videoTitle = "";
    private VideoAllCallBack callBack;
    private long seekOnStart;
    private boolean looping;
    private boolean showPauseCover;
    /**
     * Passed to setUp but ignored there; in the library the controls hide after this many
     * milliseconds, while here only a tap toggles the top bar.
     */
    private int dismissControlTime = 2500;
    /**
     * Only kept: the library's swipe gestures for seek, volume and brightness, which this flag
     * enables, are absent here.
     */
    private boolean isTouchWiget = true;
    private boolean rotateViewAuto = true;
    private boolean rotateWithSystem = true;
    private boolean lockLand;
    private boolean autoFullWithSize;
    private boolean showFullAnimation = true;
    private boolean needLockFull;
    private boolean cacheWithPlay;
    private boolean needOrientationUtils = true;

    public GSYVideoOptionBuilder setThumbImageView(View view) { this.thumbImageView = view; return this; }

    public GSYVideoOptionBuilder setIsTouchWiget(boolean value) { this.isTouchWiget = value; return this; }

    public GSYVideoOptionBuilder setRotateViewAuto(boolean value) { this.rotateViewAuto = value; return this; }

    public GSYVideoOptionBuilder setRotateWithSystem(boolean value) { this.rotateWithSystem = value; return this; }

    public GSYVideoOptionBuilder setShowPauseCover(boolean value) { this.showPauseCover = value; return this; }

    public GSYVideoOptionBuilder setLockLand(boolean value) { this.lockLand = value; return this; }

    public GSYVideoOptionBuilder setAutoFullWithSize(boolean value) { this.autoFullWithSize = value; return this; }

    public GSYVideoOptionBuilder setShowFullAnimation(boolean value) { this.showFullAnimation = value; return this; }

    public GSYVideoOptionBuilder setNeedLockFull(boolean value) { this.needLockFull = value; return this; }

    public GSYVideoOptionBuilder setUrl(String url) { this.url = url; return this; }

    public GSYVideoOptionBuilder setDismissControlTime(int millis) { this.dismissControlTime = millis; return this; }

    public GSYVideoOptionBuilder setCacheWithPlay(boolean value) { this.cacheWithPlay = value; return this; }

    public GSYVideoOptionBuilder setVideoTitle(String title) { this.videoTitle = title; return this; }

    public GSYVideoOptionBuilder setVideoAllCallBack(VideoAllCallBack callBack) { this.callBack = callBack; return this; }

    public GSYVideoOptionBuilder setSeekOnStart(long millis) { this.seekOnStart = millis; return this; }

    public GSYVideoOptionBuilder setLooping(boolean value) { this.looping = value; return this; }

    public GSYVideoOptionBuilder setNeedOrientationUtils(boolean value) { this.needOrientationUtils = value; return this; }

    public void build(GSYVideoPlayer player) {
        player.setUp(url, videoTitle, thumbImageView, callBack, seekOnStart, looping, showPauseCover, dismissControlTime);
    }
}
