/*
 * Hash map sizing, and building an insertion-ordered map from Pair varargs.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class MapsKt extends MathUtil {
    /**
     * Gives a capacity that holds i entries under the 0.75 load factor. For example, 2 gives 3,
     * and 4 gives 4 / 0.75 + 1 = 6.33, truncated to 6. Negative values pass through unchanged, and
     * 2^30 or more gives Integer.MAX_VALUE.
     */
    public static final int newCapacity(int i) {
        if (i < 0) {
            return i;
        }
        if (i < 3) {
            return i + 1;
        }
        if (i < 1073741824) {
            return (int) ((((float) i) / 0.75f) + 1.0f);
        }
        return Integer.MAX_VALUE;
    }

    public static Map mapOf(Pair... pairArr) {
        if (pairArr.length > 0) {
            LinkedHashMap linkedHashMap = new LinkedHashMap(newCapacity(pairArr.length));
            int length = pairArr.length;
            for (int i = 0; i < length; i++) {
                Pair pair = pairArr[i];
                // A repeated key keeps its first position but takes the later value, as
                // LinkedHashMap.put does.
                linkedHashMap.put(pair.first, pair.second);
            }
            return linkedHashMap;
        }
        return EmptyMap.INSTANCE;
    }
}
