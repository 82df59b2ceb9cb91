package com.dorvero.lib_track;

import app.track.GsonUtils;

public final class TrackConfig {


    /**
     * These defaults apply whenever loadConfig finds nothing stored.
     */
    public String uploadUrl = "";

    public String appName = "";

    public boolean enabled = true;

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
     * build returns the builder's own instance, so repeated builds share one object.
     */
    public static class ConfigBuilder {

        public final TrackConfig config;

        public ConfigBuilder() {
            this.config = new TrackConfig();
        }

        public TrackConfig build() {
            return this.config;
        }
    }

    @Override
    public String toString() {
        return GsonUtils.toJson(this);
    }
}
