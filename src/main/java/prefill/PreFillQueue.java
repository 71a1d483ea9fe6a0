/*
 * Hands out pre-fill sizes round-robin until each size's count is used up. The constructor totals
 * all counts and leaves zero-count sizes out of the rotation. next decrements the current size's
 * count and moves on. For example, counts A=2 and B=1 yield A, B, A.
 */
package prefill;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class PreFillQueue {

    private final List<PreFillSize> keys;
    private final Map<PreFillSize, Integer> counts;

    private int total;
    private int index;

    public PreFillQueue(Map<PreFillSize, Integer> counts) {
        // The given map is kept and changed as sizes are handed out, so the caller's map shrinks
        // too.
        this.counts = counts;
        this.keys = new ArrayList<>(counts.keySet());
        for (Map.Entry<PreFillSize, Integer> entry : counts.entrySet()) {
            total += entry.getValue();
            if (entry.getValue() == 0) {
                // nothing to hand out: never in the round
                keys.remove(entry.getKey());
            }
        }
    }

    public PreFillSize next() {
        // The caller must check isEmpty first, because on an empty key list this get throws.
        PreFillSize next = keys.get(index);
        Integer count = counts.get(next);

        // The last copy of a size removes it from both the map and the rotation, so it is never
        // returned again.
        if (count == 1) {
            counts.remove(next);
            keys.remove(index);
        } else {
            counts.put(next, count - 1);
        }

        total--;
        // The index wraps at the end of the shrinking list and resets to zero once nothing
        // remains.
        index = keys.isEmpty() ? 0 : (index + 1) % keys.size();

        return next;
    }

    public boolean isEmpty() {
        return total == 0;
    }
}
