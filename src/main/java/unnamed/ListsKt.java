/*
 * List builders: a list from varargs, and a shuffled copy of a list using a given random source.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

public abstract class ListsKt extends MathUtil {
    /**
     * Non-empty arguments come back as Arrays.asList over the argument array, a fixed-size list;
     * no arguments give the shared EmptyLists instance.
     */
    public static List listOf(Object... objArr) {
        if (objArr.length > 0) {
            return Arrays.asList(objArr);
        }
        return EmptyLists.INSTANCE;
    }

    // Fisher-Yates shuffle of a copy of the list.
    public static List shuffled(List list, XorWowRandom xorWowRandom) {
        // A null random source fails here with NullPointerException before any copying. The input
        // list itself is never reordered.
        Objects.requireNonNull(xorWowRandom);
        ArrayList shuffledList;
        if (list instanceof Collection) {
            shuffledList = new ArrayList((Collection) list);
        } else {
            shuffledList = new ArrayList();
            CollectionsKt.addAllTo(list, shuffledList);
        }
        for (int size = shuffledList.size() - 1; size > 0; size--) {
            int nextInt = xorWowRandom.nextInt(size + 1);
            // Swaps in one line: the inner set stores element nextInt at position size and returns
            // the old value there, and the outer set puts that value at nextInt.
            shuffledList.set(nextInt, shuffledList.set(size, shuffledList.get(nextInt)));
        }
        return shuffledList;
    }
}
