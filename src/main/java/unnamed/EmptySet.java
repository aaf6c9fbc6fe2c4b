/*
 * A set that is always empty: size is 0, iteration ends at once, and AbstractSet makes add throw
 * UnsupportedOperationException.
 */
package unnamed;

import java.util.AbstractSet;
import java.util.Collections;
import java.util.Iterator;

/**
 * The shared empty, read-only set.
 */
public final class EmptySet extends AbstractSet {
    public static final EmptySet INSTANCE = new EmptySet();

    @Override
    public int size() {
        return 0;
    }

    @Override
    public Iterator iterator() {
        return Collections.emptyIterator();
    }
}
