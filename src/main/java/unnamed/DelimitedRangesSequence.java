package unnamed;

import java.util.Iterator;

/**
 * The text and its delimiters. Each call to iterator() builds a new iterator over the same text.
 */
public final class DelimitedRangesSequence implements Iterable {
    public DelimitedRangesSequence(final CharSequence input, final char[] delimiters) {
        super();
        this.input = input;
        this.delimiters = delimiters;
    }

    @Override
    public final Iterator iterator() {
        return new DelimitedRangesIterator(this);
    }

    public final CharSequence input;
    public final char[] delimiters;
}
