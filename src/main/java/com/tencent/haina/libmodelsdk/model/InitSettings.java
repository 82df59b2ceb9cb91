/*
 * Holds the model configs and smoothing duration that Builder assembles. Builder mutates one
 * InitSettings until build returns that same instance and marks it built. The next add or set call
 * then starts a fresh, empty InitSettings, so the one already returned is not changed. Configs
 * added before build are not carried over to the new instance.
 */
package com.tencent.haina.libmodelsdk.model;

import androidx.annotation.Keep;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import app.recognition.TrafficElement;

@Keep
public class InitSettings {
    /**
     * Configs are unique by model type, so adding LANE_LINE with 0.5f and then with 0.8f keeps
     * 0.5f, because HashSet.add never replaces an equal element.
     */
    private final Set<ModelConfig> modelConfigs = new HashSet<>();
    private int smoothDurationMillis = 0;

    @Keep
    public static class ModelConfig {
        private final int modelTypeValue;
        private final float threshold;

        public ModelConfig(int modelTypeValue, float threshold) {
            this.modelTypeValue = modelTypeValue;
            this.threshold = threshold;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (obj == null || getClass() != obj.getClass()) return false;
            ModelConfig that = (ModelConfig) obj;
            // Threshold is ignored, so two configs for the same model type count as equal.
            return modelTypeValue == that.modelTypeValue;
        }

        @Override
        public int hashCode() {
            return Objects.hash(modelTypeValue);
        }
    }


    @Keep
    public static class Builder {
        private InitSettings settings = new InitSettings();
        private boolean isBuilt = false;

        /**
         * Must run before every mutation so that an instance already handed out by build stays
         * unchanged.
         */
        private void copyOnWrite() {
            if (isBuilt) {
                settings = new InitSettings();
                isBuilt = false;
            }
        }

        public Builder addModelConfig(TrafficElement element, float threshold) {
            copyOnWrite();
            // A null element is skipped silently, but copyOnWrite has already run.
            if (element != null) {
                ModelConfig config = new ModelConfig(element.value, threshold);
                settings.modelConfigs.add(config);
            }
            return this;
        }

        /**
         * Searches TrafficElement values linearly for a matching value; if none matches, element
         * stays null and nothing is added.
         */
        public Builder addModelConfig(int modelTypeValue, float threshold) {
            TrafficElement element = null;
            for (TrafficElement e : TrafficElement.values()) {
                if (e.value == modelTypeValue) {
                    element = e;
                    break;
                }
            }
            return addModelConfig(element, threshold);
        }

        public Builder setSmoothDuration(int smoothDurationMillis) {
            copyOnWrite();
            settings.smoothDurationMillis = smoothDurationMillis;
            return this;
        }

        public InitSettings build() {
            // Returns the live instance rather than a copy; the flag makes the next mutation start
            // a new one.
            isBuilt = true;
            return settings;
        }
    }
}
