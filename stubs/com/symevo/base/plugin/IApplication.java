package com.symevo.base.plugin;

import android.content.res.Configuration;

/**
 * Stand-in for the Symevo plugin SDK's application part (the vendor SDK is not served): the host
 * forwards its Application callbacks to the plugin through it.
 */
public interface IApplication {
    void onCreate();

    void onConfigurationChanged(Configuration newConfig);

    void onLowMemory();

    void onTrimMemory(int level);

    void onTerminate();
}
