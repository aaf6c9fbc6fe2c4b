/*
 * Iterator over an arithmetic run of ints from first to last by step, boxing each value. The
 * constructor decides up front whether the run is empty. next then advances until it returns last,
 * and at that point clears hasNext. last must be reachable from first in whole steps.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class IntProgressionIterator implements Iterator {
    public boolean hasNext;
    public final int last;
    public int next;
    public final int step;

    public IntProgressionIterator(int first, int last, int step) {
        boolean z;
        this.step = step;
        this.last = last;
        if (step > 0) {
            if (first <= last) {
                z = true;
            } else {
                z = false;
            }
        } else if (first >= last) {
            z = true;
        } else {
            z = false;
        }
        this.hasNext = z;
        // An empty run parks next at last with hasNext false, so the first call to next() throws
        // NoSuchElementException.
        this.next = !z ? last : first;
    }

    @Override
    public final boolean hasNext() {
        return this.hasNext;
    }

    @Override
    public final Object next() {
        // Example: first 1, last 5, step 2 yields 1, 3 and 5; returning 5 matches last and clears
        // hasNext.
        int i = this.next;
        if (i == this.last) {
            if (this.hasNext) {
                this.hasNext = false;
            } else {
                throw new NoSuchElementException();
            }
        } else {
            this.next = this.step + i;
        }
        return Integer.valueOf(i);
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
