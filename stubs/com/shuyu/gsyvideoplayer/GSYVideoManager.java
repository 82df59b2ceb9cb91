package com.shuyu.gsyvideoplayer;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Stand-in for GSYVideoPlayer's GSYVideoManager (not served here): the one media player now playing, shared by the
 * player views, with pause/resume of it from anywhere.
 */
public class GSYVideoManager {
    private static final GSYVideoManager INSTANCE = new GSYVideoManager();
    private MediaPlayer player;

    public static GSYVideoManager instance() {
        return INSTANCE;
    }

    /** Set by a player view when it starts playing, cleared when it is released. */
    public void setPlayer(MediaPlayer player) {
        this.player = player;
    }

    public MediaPlayer getPlayer() {
        return player;
    }

    public boolean isPlaying() {
        try {
            return player != null && player.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public static void onPause() {
        if (INSTANCE.isPlaying()) {
            INSTANCE.player.pause();
        }
    }

    public static void onResume() {
        if (INSTANCE.player != null && !INSTANCE.isPlaying()) {
            try {
                INSTANCE.player.start();
            } catch (IllegalStateException ignored) {
                // not prepared yet: it starts once prepared
            }
        }
    }

    /** Leaves a window-full player; this stand-in opens none, so there is never one to leave. */
    public static boolean backFromWindowFull(Context context) {
        return false;
    }
}
