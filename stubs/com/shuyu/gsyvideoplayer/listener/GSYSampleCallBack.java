package com.shuyu.gsyvideoplayer.listener;

/** Stand-in for GSYVideoPlayer's GSYSampleCallBack (not served here): a VideoAllCallBack whose events do nothing. */
public class GSYSampleCallBack implements VideoAllCallBack {
    @Override public void onStartPrepared(String url, Object... objects) { }

    @Override public void onPrepared(String url, Object... objects) { }

    @Override public void onClickStartIcon(String url, Object... objects) { }

    @Override public void onAutoComplete(String url, Object... objects) { }

    @Override public void onPlayError(String url, Object... objects) { }

    @Override public void onTouchLock(String url, Object... objects) { }

    @Override public void onQuit(String url, Object... objects) { }

    @Override public void onClickSmallWidget(String url, Object... objects) { }
}
