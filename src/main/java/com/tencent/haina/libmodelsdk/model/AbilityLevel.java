/*
 * Maps each ability level to an InitSettings holding a fixed set of traffic element model configs,
 * every one with threshold 0.0f and a smoothing duration of 0. The max and min helpers depend only
 * on declaration order, so reordering or adding constants changes what they return. Each level
 * gets a new Builder, so calls never share settings objects.
 */
package com.tencent.haina.libmodelsdk.model;

import androidx.annotation.Keep;

import app.recognition.TrafficElement;

@Keep
public enum  AbilityLevel {
    L1, L2, L3, L4, L5;
    /**
     * Returns the last declared constant, currently L5.
     */
    public static AbilityLevel max() {
        return values()[values().length - 1];
    }

    public static AbilityLevel min() {
        return values()[0];
    }

    public static InitSettings obtainSettings(AbilityLevel level) {
        InitSettings.Builder builder = new InitSettings.Builder().setSmoothDuration(0);
        // A null level throws NullPointerException at the switch, before any case runs.
        switch (level) {
            case L1:
                builder.addModelConfig(TrafficElement.LANE_LINE, 0.0f);
                break;
            case L2:
                builder.addModelConfig(TrafficElement.ROUND_TRIANGLE, 0.0f)
                       .addModelConfig(TrafficElement.SQUARE, 0.0f)
                       .addModelConfig(TrafficElement.TRAFFIC_LIGHTS, 0.0f);
                break;
            case L3:
                builder.addModelConfig(TrafficElement.ELECTRONIC_EYE, 0.0f);
                break;
            case L4:
                // L4 is the union of the L2 and L1 elements, and L5 further adds the L3 element.
                builder.addModelConfig(TrafficElement.ROUND_TRIANGLE, 0.0f)
                       .addModelConfig(TrafficElement.SQUARE, 0.0f)
                       .addModelConfig(TrafficElement.TRAFFIC_LIGHTS, 0.0f)
                       .addModelConfig(TrafficElement.LANE_LINE, 0.0f);
                break;
            case L5:
                builder.addModelConfig(TrafficElement.ROUND_TRIANGLE, 0.0f)
                        .addModelConfig(TrafficElement.SQUARE, 0.0f)
                        .addModelConfig(TrafficElement.TRAFFIC_LIGHTS, 0.0f)
                        .addModelConfig(TrafficElement.LANE_LINE, 0.0f)
                        .addModelConfig(TrafficElement.ELECTRONIC_EYE, 0.0f);
                break;
            // Reached only if a constant is added without its own case here.
            default:
                throw new IllegalArgumentException("Unsupported ability level");
        }

        return builder.build();
    }

}
