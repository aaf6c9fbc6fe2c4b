package unnamed;

import java.util.Iterator;

/**
 * Each call to iterator() builds a new iterator over the same held cores object.
 */
public final class BossCoreIterable implements Iterable {
    public BossCoreIterable(final SoundPlayer cores) {
        super();
        this.cores = cores;
    }

    @Override
    public final Iterator iterator() {
        return new DelimitedRangesIterator(this.cores);
    }

    public final SoundPlayer cores;
}
