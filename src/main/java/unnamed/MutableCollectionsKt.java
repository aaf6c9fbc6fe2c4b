/*
 * Removes, in place, every element of an ArrayList that a predicate maps to Boolean true.
 */
package unnamed;

import java.util.ArrayList;

public abstract class MutableCollectionsKt extends ListsKt {
    // Compacts the elements the predicate rejects to the front, then trims the tail.
    public static void removeAllMatching(ArrayList arrayList, Transformer transformer) {
        int lastIndex = arrayList.size() - 1;
        int keptCount = 0;
        if (lastIndex >= 0) {
            int readIndex = 0;
            int writeIndex = 0;
            while (true) {
                Object obj = arrayList.get(readIndex);
                // The transformer must return a Boolean, and true means drop. Example: for [a, b,
                // c] with b dropped, c is copied to index 1 and writeIndex ends at 2.
                if (!((Boolean) transformer.apply(obj)).booleanValue()) {
                    if (readIndex != writeIndex) {
                        arrayList.set(writeIndex, obj);
                    }
                    writeIndex++;
                }
                if (readIndex != lastIndex) {
                    readIndex++;
                } else {
                    keptCount = writeIndex;
                    break;
                }
            }
        }
        // Trims from the end down to keptCount, so no remove shifts later elements. An empty list
        // skips both loops with keptCount 0.
        if (keptCount < arrayList.size()) {
            int removeIndex = arrayList.size() - 1;
            if (keptCount <= removeIndex) {
                while (true) {
                    arrayList.remove(removeIndex);
                    if (removeIndex != keptCount) {
                        removeIndex--;
                    } else {
                        return;
                    }
                }
            }
        }
    }
}
