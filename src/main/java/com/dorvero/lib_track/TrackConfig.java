/*
 * Holds the SDK settings the host passes to TrackManager.init: upload URL, app name, enable flag,
 * app id and secret, channel and device id. Strings default to empty and enabled defaults to true.
 * TrackManager uses these defaults until init replaces the config, and TrackStorage.loadConfig
 * falls back to them when parsing yields null. ConfigBuilder only wraps a new default instance, so
 * callers set the public fields on the object build returns.
 */
package com.dorvero.lib_track;

import app.track.GsonUtils;

public final class TrackConfig implements app.track.TrackConfig {


    public String uploadUrl = "";

    public String appName = "";

    public boolean enabled = true;

    public String appId = "";

    public String appSecret = "";

    public String channel = "";

    public String deviceId = "";

    public TrackConfig() {
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public String getUploadUrl() {
        return this.uploadUrl;
    }

    public String getAppName() {
        return this.appName;
    }

    /**
     * The config TrackManager holds.
     */
    public static TrackConfig getInstance() {
        return TrackManager.getInstance().getConfig();
    }

    @Override
    public String getAppId() {
        return this.appId;
    }

    @Override
    public String getAppSecret() {
        return this.appSecret;
    }

    /**
     * The upload URL, which TrackApiClient puts before every endpoint.
     */
    @Override
    public String getSdkVersion() {
        return this.uploadUrl;
    }

    @Override
    public String getChannel() {
        return this.channel;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public static class ConfigBuilder {

        public final TrackConfig config;

        public ConfigBuilder() {
            this.config = new TrackConfig();
        }

        /**
         * Returns the same instance on every call, so two build calls share one config.
         */
        public TrackConfig build() {
            return this.config;
        }
    }

    @Override
    public String toString() {
        // Produces the same Gson JSON that TrackStorage.saveConfig persists.
        return GsonUtils.toJson(this);
    }
}
