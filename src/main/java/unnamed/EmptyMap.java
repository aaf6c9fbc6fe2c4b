/*
 * A map that is always empty: entrySet is the shared EmptySet, so lookups never find anything.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.Set;

/**
 * The shared empty, read-only map.
 */
public final class EmptyMap extends AbstractMap {
    public static final EmptyMap INSTANCE = new EmptyMap();

    @Override
    public Set entrySet() {
        return EmptySet.INSTANCE;
    }
}
