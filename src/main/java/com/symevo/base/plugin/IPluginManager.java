/*
 * Contract for a plugin manager: it takes a Context in init and hands out the plugin's
 * application, service, activity and receiver.
 */
package com.symevo.base.plugin;

import android.content.Context;

public interface IPluginManager {
    void init(Context context);
    IApplication getPluginApplication();
    IService getPluginService();
    IActivity getPluginActivity();
    IReceiver getPluginReceiver();
}
