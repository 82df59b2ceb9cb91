/*
 * Reads the stored order, parses it with readUpdates, and passes each item to UpdateManager in
 * order.
 */
package app.model;

import android.content.Context;
import android.text.TextUtils;

import app.keepalive.UploadConfig;
import app.update.CheckUpdateData;
import app.update.UpdateManager;
import app.util.LocalConfigUtils;

/**
 * Hands the kept update orders (UploadConfig.parseConfig) to the update manager, which downloads
 * what the running recogniser supports.
 */
public class ModelUpdater {

    public void update(Context context) {
        String config = LocalConfigUtils.getStringValue(context, UploadConfig.UPDATE_CONFIG_KEY);
        // Nothing is stored before the first update command, so there is nothing to check.
        if (TextUtils.isEmpty(config)) {
            return;
        }
        for (CheckUpdateData data : UploadConfig.readUpdates(config)) {
            UpdateManager.getInstance().checkUpdate(data);
        }
    }
}
