package com.symevo;

import android.content.Context;
import android.util.Log;

import app.symevo.SymevoApplication;

public class SymevoWrapper {
    private volatile boolean isSdkStarted = false;
    private long lastStartTime = 0L;
    private SymevoApplication symevoApplication;
    public Context mContext;

    private SymevoWrapper() {
    }

    public static class SingletonHolder {
        private static final SymevoWrapper INSTANCE = new SymevoWrapper();

        public static SymevoWrapper get() {
            return INSTANCE;
        }
    }

    public static SymevoWrapper getInstance() {
        return SingletonHolder.get();
    }

    /**
     * Calls within 3000 ms of the last accepted start are dropped. The first call always passes,
     * because lastStartTime starts at 0.
     */
    public void startSymevo(Context application) {

        long current = System.currentTimeMillis();
        Log.i("symevoWrapper", "开始时间=" + current);
        if (current - lastStartTime < 3000) {
            //小于3秒，延后重试
            Log.i("symevoWrapper", "距离上次启动时间过短，稍后重试");
            return;
        }
        if (isSdkStarted) {
            Log.i("symevoWrapper", "sdk已经启动，不可重复启动");
            return;
        }
        // The started flag is set before onCreate, so a second call during onCreate returns early.
        // If SymevoApplication is already inited, the flag stays false.
        symevoApplication = SymevoApplication.create(application.getApplicationContext());
        if (symevoApplication != null) {
            if (!SymevoApplication.isInited()) {
                Log.i("symevoWrapper", "启动onCreate");
                isSdkStarted = true;
                symevoApplication.onCreate();
            }
        }

        // Only calls that get past both guards update this timestamp.
        lastStartTime = current;

    }

    /**
     * Does nothing unless startSymevo has created the application object.
     */
    public void stopSymevo() {
        if (symevoApplication == null) {
            return;
        }
        symevoApplication.exitProcess();
    }
}
