/*
 * Immutable integer progression from first by step. The constructor replaces last with the last
 * value actually reached, so (0, 10, 3) stores 0..9. Iteration is handed to IntProgressionIterator
 * with the three stored values.
 */
package unnamed;

import java.util.Iterator;

public final class IntProgression implements Iterable {

    public final int first;
    public final int last;
    public final int step;
    /**
     * The shared empty progression: 1..0 with a positive step.
     */
    public static final IntProgression EMPTY = new IntProgression(1, 0, 1);

    public IntProgression(int first, int last, int step) {
        if (step == 0) {
            throw new IllegalArgumentException("Step must be non-zero.");
        }
        if (step == Integer.MIN_VALUE) {
            throw new IllegalArgumentException(
                    "Step must be greater than Int.MIN_VALUE to avoid overflow on negation.");
        }
        this.first = first;
        // Normalising here lets equals and hashCode compare last directly: (0, 9, 3) and (0, 10,
        // 3) both store 9 and are equal.
        this.last = CoreUtilsKt.progressionLastElement(first, last, step);
        this.step = step;
    }

    public boolean isEmpty() {
        return step > 0 ? first > last : first < last;
    }

    @Override
    public boolean equals(Object other) {
        // All empty progressions are equal (hash -1). Non-empty ones are compared on first, last
        // and step.
        return other instanceof IntProgression
                && (isEmpty() ? ((IntProgression) other).isEmpty()
                        : (this.first == ((IntProgression) other).first
                        && this.last == ((IntProgression) other).last
                        && this.step == ((IntProgression) other).step));
    }

    @Override
    public int hashCode() {
        return isEmpty() ? -1 : (31 * (31 * first + last) + step);
    }

    @Override
    public String toString() {
        // The step is not printed, so 0..9 by 1 and the normalised 0..10 by 3 give the same text.
        return first + ".." + last;
    }

    @Override
    public Iterator iterator() {
        return new IntProgressionIterator(first, last, step);
    }
}
