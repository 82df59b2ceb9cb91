/*
 * Builds the host's cloud URLs from the configured API base and handles two recogniser commands.
 * parseConfig stores the raw update text before starting ModelUpdater. ModelUpdater reads that
 * text back and turns it into CheckUpdateData items through readUpdates, so the stored text
 * outlives the call and serves later update runs too.
 */
package app.keepalive;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import app.escort.net.EnvConfig;
import app.logupload.AbstractLogger;
import app.logupload.LogUploader;
import app.model.ModelUpdater;
import app.symevo.SymevoApplication;
import app.update.CheckUpdateData;
import app.util.LocalConfigUtils;
import network.ApiProvider;

/**
 * The collection host's cloud addresses (on the app's cloud, so escort.cloud points them at this
 * machine) and the commands the recogniser sends back through Symevo.performJava.
 */
public class UploadConfig {
    public static final AbstractLogger LOG = AbstractLogger.create("UploadConfig");
    /** Where parseConfig keeps the last update order; ModelUpdater reads it. */
    public static final String UPDATE_CONFIG_KEY = "SymevoUpdateConfig";

    public static String getBaseUrl() {
        // Each URL is this base plus a suffix: an API base ending in "/v1/" gives
        // ".../v1/symevo/upload_log" for logs. The base is read and resolved again on every call.
        return EnvConfig.Companion.resolve(ApiProvider.INSTANCE.getConfigApi().apiUrl() + "symevo/");
    }

    public static String getRegisterUrl() {
        return getBaseUrl() + "register_app";
    }

    public static String getTrafficUploadUrl() {
        return getBaseUrl() + "upload_traffic";
    }

    public static String getEventUploadUrl() {
        return getBaseUrl() + "upload_event";
    }

    public static String getLogUploadUrl() {
        return getBaseUrl() + "upload_log";
    }

    /** "uploadLog": the recogniser asks for its logs. */
    public static void handleUploadCommand(String value) {
        LOG.info("uploadLog command: " + value);
        LogUploader.getInstance().register();
    }

    /**
     * "updateSymevo": an update order (one object or an array of them, with CheckUpdateData's keys)
     * is kept and handed to the model updater.
     */
    public static void parseConfig(String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        // Stored before updating because ModelUpdater reads the order back from local config
        // instead of receiving it as an argument.
        LocalConfigUtils.saveString(SymevoApplication.getContext(), UPDATE_CONFIG_KEY, value);
        new ModelUpdater().update(SymevoApplication.getContext());
    }

    /** The orders in [json]; an unreadable text gives none. */
    public static CheckUpdateData[] readUpdates(String json) {
        try {
            // Text starting with "[" is read as an array. Any other text is parsed as a single
            // object and wrapped in a one-element array, so both shapes go through the same loop.
            JSONArray array = json.trim().startsWith("[") ? new JSONArray(json) : new JSONArray().put(new JSONObject(json));
            CheckUpdateData[] updates = new CheckUpdateData[array.length()];
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                CheckUpdateData data = new CheckUpdateData();
                data.type = item.optString(CheckUpdateData.TYPE_KEY);
                data.isForced = item.optBoolean(CheckUpdateData.IS_FORCED_KEY);
                data.url = item.optString(CheckUpdateData.URL_KEY);
                data.md5 = item.optString(CheckUpdateData.MD5_KEY);
                data.version = item.optInt(CheckUpdateData.VERSION_KEY);
                // A missing name stays null, while the other string fields fall back to
                // optString's empty default.
                data.modelConfigName = item.optString(CheckUpdateData.MODEL_CONFIG_NAME_KEY, null);
                JSONArray versions = item.optJSONArray(CheckUpdateData.SUPPORT_ENGINEERING_VERSION_KEY);
                // A missing version list gives a zero-length array, so the loop below never reads
                // from a null list.
                data.supportedVersions = new int[versions == null ? 0 : versions.length()];
                for (int v = 0; v < data.supportedVersions.length; v++) {
                    data.supportedVersions[v] = versions.getInt(v);
                }
                updates[i] = data;
            }
            return updates;
        } catch (Exception e) {
            LOG.warn("unreadable update config: " + json);
            return new CheckUpdateData[0];
        }
    }
}
