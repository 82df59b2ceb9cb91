/*
 * Persists SDK state in an MMKV store with id "track": the privacy, self-release and log flags,
 * the session id, and the config and user objects as Gson JSON. init must run before any other
 * method, because store is assigned only there and every accessor uses it directly.
 */
package com.dorvero.lib_track;

import android.content.Context;

import app.track.CheckResponse;
import app.track.GsonUtils;
import app.track.TrackIds;

import com.tencent.mmkv.MMKV;

public final class TrackStorage {

    public static MMKV store;

    /**
     * Makes init do its work only on the first call; later calls return without touching MMKV.
     */
    public static volatile boolean initialized;

    public static void init(Context context){
        if (!initialized){
            MMKV.initialize(context);
            store = MMKV.mmkvWithID("track", 2);
            // The self-release flag is reset to false on the first init of every process.
            setSelfRelease(false);
            initialized = true;
        }
    }

    public static boolean isSelfRelease() {
        return store.getBoolean("key_self_release", false);
    }

    public static boolean isPrivacyAccepted() {
        return store.getBoolean("key_accept_privacy", false);
    }

    public static boolean isLogEnabled() {
        return store.getBoolean("key_log_enabled", false);
    }

    public static void saveSessionId(String sessionId) {
        store.putString("key_session_id", sessionId);
    }

    public static void setPrivacyAccepted(boolean accepted) {
        store.putBoolean("key_accept_privacy", accepted);
    }

    public static void setSelfRelease(boolean isReleasable) {
        store.putBoolean("key_self_release", isReleasable);
    }

    /**
     * With no stored id, a new one is generated on each call and not saved, so two calls can
     * differ until saveSessionId runs.
     */
    public static String getSessionId() {
        return store.getString("key_session_id", TrackIds.generateSessionId());
    }

    public static TrackConfig loadConfig() {
        TrackConfig config = GsonUtils.fromJson((store.getString("key_config", "")), TrackConfig.class);
        // Falls back to a default config when fromJson yields null for the stored or empty string.
        return config != null ? config : new TrackConfig.ConfigBuilder().build();
    }

    public static void saveConfig(TrackConfig config) {
        store.putString("key_config", GsonUtils.toJson(config));
    }

    public static CheckResponse loadUser() {
        CheckResponse user = GsonUtils.fromJson((store.getString("key_user", "")), CheckResponse.class);
        // Falls back to a new empty CheckResponse when parsing yields null.
        return user != null ? user : new CheckResponse();
    }

    public static void saveUser(CheckResponse checkResponse) {
        store.putString("key_user", GsonUtils.toJson(checkResponse));
    }

}
