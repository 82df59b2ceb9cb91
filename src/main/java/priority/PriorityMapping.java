package priority;

import android.util.SparseArray;

import java.util.HashMap;

import transport.EventPriority;

/**
 * A class for converting back and forth between {@link EventPriority} and {@code int}.
 */
public final class PriorityMapping {
    public static SparseArray<EventPriority> valueToPriority = new SparseArray<>();
    public static HashMap<EventPriority, Integer> priorityToValue = new HashMap<>();

    static {
        // Values must stay unique, because valueToPriority is built from this map and a repeated
        // value would leave one priority unreachable.
        priorityToValue.put(EventPriority.DEFAULT, 0);
        priorityToValue.put(EventPriority.VERY_LOW, 1);
        priorityToValue.put(EventPriority.HIGHEST, 2);

        // HashMap order is arbitrary, so keys reach the SparseArray unsorted, and append accepts
        // keys out of order.
        for (EventPriority priority : priorityToValue.keySet()) {
            valueToPriority.append(priorityToValue.get(priority), priority);
        }
    }

    /**
     * Converts a {@link EventPriority} to {@code int}.
     */
    public static int toValue(EventPriority priority) {
        Integer value = priorityToValue.get(priority);
        if (value == null) {
            // Reached for null or for any priority left out of the table above.
            throw new IllegalStateException("PriorityMapping is missing known Priority value " + priority);
        }
        return value;
    }

    /**
     * Converts an {@code int} to {@link EventPriority}.
     */
    public static EventPriority fromValue(int value) {
        EventPriority priority = valueToPriority.get(value);
        if (priority == null) {
            // Any value other than 0, 1 or 2 ends here.
            throw new IllegalArgumentException("Unknown Priority for value " + value);
        }
        return priority;
    }
}
