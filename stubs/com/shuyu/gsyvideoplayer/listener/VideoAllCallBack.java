package com.shuyu.gsyvideoplayer.listener;

/**
 * Stand-in for GSYVideoPlayer's VideoAllCallBack (com.shuyu:gsyVideoPlayer-java, not served by the registry here):
 * the playback events the app's players listen to; each gets the URL and the player as extra objects.
 */
public interface VideoAllCallBack {
    /**
     * The library's interface has more events, such as onEnterFullscreen, which are absent here.
     */
    void onStartPrepared(String url, Object... objects);

    void onPrepared(String url, Object... objects);

    void onClickStartIcon(String url, Object... objects);

    void onAutoComplete(String url, Object... objects);

    void onPlayError(String url, Object... objects);

    void onTouchLock(String url, Object... objects);

    void onQuit(String url, Object... objects);

    void onClickSmallWidget(String url, Object... objects);
}
