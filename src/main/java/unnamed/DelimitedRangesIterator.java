/*
 * Lazily splits the input text of a DelimitedRangesSequence into index ranges separated by any of
 * its delimiter characters, one IntProgression per piece, empty pieces included. hasNext and next
 * share one computed range through state: -1 means not yet computed, 1 means nextRange is ready,
 * and 0 means exhausted. computeNext searches from nextStart for the next delimiter, returns the
 * text from searchOffset up to it, then moves both offsets past it. For "a,b" with ',' the ranges
 * are 0..0 and 2..2; for "a," they are 0..0 and the empty 2..1.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class DelimitedRangesIterator implements Iterator {
    public IntProgression nextRange;
    public final DelimitedRangesSequence sequence;
    public int state;
    public int searchOffset;
    public int nextStart;

    public DelimitedRangesIterator(DelimitedRangesSequence sequence) {
        this.sequence = sequence;
        this.state = -1;

        CharSequence text = sequence.input;
        int startIndex = 0;

        int length = text.length();
        this.searchOffset = CoreUtilsKt.coerceInInt(startIndex, 0, length);
        this.nextStart = searchOffset;
    }

    public final void computeNext() {
        CharSequence charSequence = this.sequence.input;
        Pair delimiterResult;
        int end;
        // nextStart is set to -1 after the last piece, so the following call ends the iteration.
        if (nextStart < 0) {
            state = 0;
            nextRange = null;
            return;
        }

        if (nextStart > charSequence.length()) {
            nextRange = new IntProgression(searchOffset, charSequence.length() - 1, 1);
            nextStart = -1;
        } else {
            int startIndex = nextStart;
            char[] chars = this.sequence.delimiters;
            // A single delimiter on a String uses String.indexOf; otherwise each character from
            // startIndex on is checked against every delimiter, and end stays -1 when none
            // matches.
            if (chars.length == 1 && charSequence instanceof String) {
                if (chars.length == 0) {
                    throw new NoSuchElementException("Array is empty.");
                }
                if (chars.length != 1) {
                    throw new IllegalArgumentException("Array has more than one element.");
                }
                char delimiter = chars[0];
                end = ((String) charSequence).indexOf(delimiter, startIndex);
            } else {
                startIndex = (startIndex < 0) ? 0 : startIndex;
                int textLength = charSequence.length() - 1;

                end = -1;
                int currIndex = startIndex;
                while (end == -1) {
                    if (currIndex > textLength) break;
                    char textChar = charSequence.charAt(currIndex);
                    boolean found = false;
                    for (char delimitChar : chars) {
                        if (delimitChar == textChar) {
                            found = true;
                            break;
                        }
                    }
                    if (found) end = currIndex;
                    else if (currIndex == textLength) break;
                    else {
                        currIndex++;
                    }
                }
            }
            int currentValue = end;
            if (currentValue >= 0) {
                delimiterResult = new Pair(currentValue, 1);
            } else {
                delimiterResult = null;
            }
            if (delimiterResult == null) {
                // No delimiter remains, so the rest of the text from searchOffset is the final
                // piece, which is empty when the text ends with a delimiter.
                nextRange = new IntProgression(searchOffset, charSequence.length() - 1, 1);
                nextStart = -1;
            } else {
                startIndex = ((Number) delimiterResult.first).intValue();
                int len = ((Number) delimiterResult.second).intValue();
                end = searchOffset;
                if (startIndex <= Integer.MIN_VALUE) {
                    nextRange = IntProgression.EMPTY;
                } else {
                    nextRange = new IntProgression(end, startIndex - 1, 1);
                }
                // Delimiters found here are always one character long, so the next piece starts
                // right after the delimiter and shift stays 0.
                searchOffset = startIndex + len;
                int shift = (len == 0) ? 1 : 0;
                nextStart = searchOffset + shift;
            }
        }
        state = 1;
    }

    @Override
    public boolean hasNext() {
        if (state == -1) computeNext();
        return state == 1;
    }

    @Override
    public Object next() {
        if (state == -1) computeNext();
        if (state == 0) throw new NoSuchElementException();

        // Each range is handed out once; state goes back to -1 so that the next call searches
        // again.
        Object next = nextRange;
        nextRange = null;
        state = -1;
        return next;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
