/*
 * Declaration order does not follow urgency, so compare values by name, not ordinal.
 */
package transport;

/**
 * How urgently an event is sent.
 */
public enum EventPriority {
    DEFAULT,
    VERY_LOW,
    HIGHEST
}
