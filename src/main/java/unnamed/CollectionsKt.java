/*
 * Static list and set helpers: a bounds-checked get, joining items into text, concatenation,
 * sorted and truncated copies, bulk adding, and conversion to a list or set. Results with zero or
 * one element come back as the shared EmptyLists or EmptySet instance or a single-element wrapper
 * from Collections, while larger results are fresh ArrayList or LinkedHashSet copies. The class
 * extends MutableCollectionsKt, so helpers inherited along that chain can be called through it
 * too.
 */
package unnamed;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

public abstract class CollectionsKt extends MutableCollectionsKt {
    /**
     * Returns null for any index outside 0 to size - 1, including negative ones, instead of
     * throwing. A stored null looks the same as a miss.
     */
    public static Object getOrNull(List list, int index) {
        if (index < 0 || index >= list.size()) {
            return null;
        }
        return list.get(index);
    }

    // Bit 2 of the flags drops the "[" prefix, bit 4 drops the "]" postfix.
    public static String joinToString(Iterable iterable, String separator, Transformer transformer, int flags) {
        String prefix = "[";
        String postfix = "]";
        if ((flags & 2) != 0) {
            prefix = "";
        }
        if ((flags & 4) != 0) {
            postfix = "";
        }
        // The separator goes before every item after the first. So items a and b with separator ",
        // " and flags 6 give "a, b", and an empty iterable with flags 0 gives just "[]".
        StringBuilder sb = new StringBuilder();
        int count = 0;
        sb.append(prefix);
        for (Object obj : iterable) {
            count++;
            if (count > 1) {
                sb.append(separator);
            }
            // Each transformed item must be a CharSequence, or this cast throws
            // ClassCastException.
            sb.append((CharSequence) transformer.apply(obj));
        }
        sb.append(postfix);
        return sb.toString();
    }

    public static ArrayList plus(List list, List elements) {
        int size = list.size();
        int elementsSize = elements.size();
        // Presized to the combined length; neither input list is changed.
        ArrayList arrayList = new ArrayList(size + elementsSize);
        arrayList.addAll(list);
        arrayList.addAll(elements);
        return arrayList;
    }

    public static List sortedWith(ArrayList arrayList, Comparator comparator) {
        // With zero or one element the sort is skipped and a toList copy is returned.
        if (arrayList.size() <= 1) {
            return toList(arrayList);
        }
        Object[] array = arrayList.toArray(new Object[0]);
        if (array.length > 1) {
            // Arrays.sort on objects is stable, so items the comparator ties keep their list
            // order. The returned list wraps the array and is fixed-size.
            Arrays.sort(array, comparator);
        }
        return Arrays.asList(array);
    }

    public static List take(List list, int i) {
        int count = 0;
        if (i >= 0) {
            EmptyLists emptyLists = EmptyLists.INSTANCE;
            if (i == 0) {
                return emptyLists;
            }
            if (i >= list.size()) {
                return toList(list);
            }
            if (i == 1) {
                if (list.isEmpty()) {
                    throw new NoSuchElementException("List is empty.");
                }
                return Collections.singletonList(list.get(0));
            }
            // Example: taking 2 from [a, b, c, d] passes the shortcuts above, then copies a and b
            // by iteration and stops once count reaches 2.
            ArrayList arrayList = new ArrayList(i);
            for (Object element : list) {
                arrayList.add(element);
                count++;
                if (count == i) {
                    break;
                }
            }
            int size = arrayList.size();
            if (size == 0) {
                return emptyLists;
            }
            if (size != 1) {
                return arrayList;
            }
            return Collections.singletonList(arrayList.get(0));
        }
        // Reached only for a negative count, which fails with IllegalArgumentException.
        StringBuilder sb = new StringBuilder();
        sb.append("Requested element count ");
        sb.append(i);
        sb.append(" is less than zero.");
        throw new IllegalArgumentException(sb.toString());
    }

    /**
     * Adds items in iteration order; the target collection decides whether duplicates are kept.
     */
    public static final void addAllTo(Iterable iterable, AbstractCollection abstractCollection) {
        for (Object element : iterable) {
            abstractCollection.add(element);
        }
    }

    /**
     * An empty list gives the shared EmptyLists instance, one element gives an immutable
     * singleton, and more give a new ArrayList copy.
     */
    public static List toList(List list) {
        int size = list.size();
        if (size != 0) {
            if (size != 1) {
                return new ArrayList(list);
            }
            return Collections.singletonList(list.get(0));
        }
        return EmptyLists.INSTANCE;
    }

    public static Set toSet(AbstractCollection abstractCollection) {
        int size = abstractCollection.size();
        if (size == 0) {
            return EmptySet.INSTANCE;
        }
        if (size != 1) {
            // LinkedHashSet keeps the first occurrence of each element in source order and drops
            // later duplicates. Its starting capacity comes from newCapacity.
            LinkedHashSet linkedHashSet = new LinkedHashSet(MapsKt.newCapacity(abstractCollection.size()));
            CollectionsKt.addAllTo(abstractCollection, linkedHashSet);
            return linkedHashSet;
        }
        // For one element, lists read index 0 directly and other collections take the iterator's
        // first item.
        return Collections.singleton(abstractCollection instanceof List ? ((List) abstractCollection).get(0) : abstractCollection.iterator().next());
    }
}
