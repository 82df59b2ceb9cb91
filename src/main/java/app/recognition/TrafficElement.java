package app.recognition;

/**
 * Traffic element types, as bit flags.
 */
public enum TrafficElement {
    ROUND_TRIANGLE(1),
    SQUARE(1 << 1),
    TRAFFIC_LIGHTS(1 << 2),

    LANE_LINE(1 << 3),
    ELECTRONIC_EYE(1 << 4);

    /**
     * Distinct bits, so values combine by OR: SQUARE | LANE_LINE = 10.
     */
    public final int value;

    TrafficElement(int i) {
        this.value = i;
    }
}
