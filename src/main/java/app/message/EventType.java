/*
 * Protobuf lite enum that maps five event kinds to wire numbers 0 to 4. Both forNumber and the
 * shared internalValueMap turn a number back into a constant, and for any other number they return
 * null.
 */
package app.message;

import com.google.protobuf.Internal;

public enum EventType implements Internal.EnumLite {
    RECORD(0), PANORAMIC(1), SENTINEL(2), VIOLATION(3), LOCKED(4),
    /**
     * forNumber never returns UNRECOGNIZED, and its -1 is only what getNumber reports for it.
     */
    UNRECOGNIZED(-1);

    public final int number;

    EventType(int number) {
        this.number = number;
    }

    /**
     * Lookup object handed to protobuf code, and it simply delegates to forNumber.
     */
    public static final Internal.EnumLiteMap<EventType> internalValueMap =
            new Internal.EnumLiteMap<EventType>() {
                @Override
                public EventType findValueByNumber(int number) {
                    return EventType.forNumber(number);
                }
            };

    public static EventType forNumber(int value) {
        switch (value) {
            case 0:
                return RECORD;
            case 1:
                return PANORAMIC;
            case 2:
                return SENTINEL;
            case 3:
                return VIOLATION;
            case 4:
                return LOCKED;
            default:
                // Unknown numbers, -1 included, give null rather than UNRECOGNIZED, so callers
                // must handle null.
                return null;
        }
    }

    @Override
    public final int getNumber() {
        return number;
    }
}
