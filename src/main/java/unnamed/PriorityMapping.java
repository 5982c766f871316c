/*
 * Two-way mapping between Priority values and integers, built in the static block. DEFAULT maps to
 * 0, VERY_LOW to 1 and HIGHEST to 2, and the reverse sparse array is derived from the enum map so
 * the two stay in step.
 */
package unnamed;

import android.util.SparseArray;

import java.util.EnumMap;

public final class PriorityMapping
{
    public static EnumMap<Priority, Integer> valueByPriority;
    public static SparseArray<Priority> priorityByValue;
    
    public static int getValue(final Priority priority) {
        final Integer value = PriorityMapping.valueByPriority.get(priority);
        if (value == null) {
            // Thrown for any Priority constant that was not given an integer in the static block.
            throw new IllegalStateException("PriorityMapping is missing known Priority value " + priority);
        }
        return value.intValue();
    }
    
    public static Priority getPriority(final int priority) {
        final Priority result = PriorityMapping.priorityByValue.get(priority);
        // For example, getPriority(2) returns HIGHEST, while 3 or -1 has no entry and throws.
        if (result == null) {
            throw new IllegalArgumentException(StringUtil.concat("Unknown Priority for value ", priority));
        }
        return result;
    }
    
    static {
        PriorityMapping.priorityByValue = new SparseArray<>();
        (PriorityMapping.valueByPriority = new EnumMap<>(Priority.class)).put(Priority.DEFAULT, 0);
        PriorityMapping.valueByPriority.put(Priority.VERY_LOW, 1);
        PriorityMapping.valueByPriority.put(Priority.HIGHEST, 2);
        // SparseArray.append still stores keys that arrive out of order, so the enum map's
        // iteration order does not affect the result.
        for (final Priority priority : PriorityMapping.valueByPriority.keySet()) {
            PriorityMapping.priorityByValue.append(PriorityMapping.valueByPriority.get(priority).intValue(), priority);
        }
    }
}
