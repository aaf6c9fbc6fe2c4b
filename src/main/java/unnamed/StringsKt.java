/*
 * String helpers: substring search over any CharSequence, splitting on one or more delimiter
 * characters, and a blank test. With one delimiter, split repeats indexOf from just past each
 * match. With several, it collects the index ranges that a DelimitedRangesSequence yields.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public abstract class StringsKt extends MathUtil {
    /**
     * Strings go straight to String.indexOf. Other sequences try each start from i, clamped to 0,
     * comparing char by char and returning the first matching start or -1.
     */
    public static final int indexOf(CharSequence charSequence, String str, int i) {
        if (!(charSequence instanceof String)) {
            int length = charSequence.length();
            int index = i < 0 ? 0 : i;
            int sequenceLength = charSequence.length();
            IntProgression intProgression = new IntProgression(index, length > sequenceLength ? sequenceLength : length, 1);
            boolean isString = charSequence instanceof String;
            int step = intProgression.step;
            int last = intProgression.last;
            if (isString) {
                if ((step > 0 && index <= last) || (step < 0 && last <= index)) {
                    while (!str.regionMatches(0, (String) charSequence, index, str.length())) {
                        if (index == last) {
                            return -1;
                        }
                        index += step;
                    }
                    return index;
                }
            } else if ((step > 0 && index <= last) || (step < 0 && last <= index)) {
                while (true) {
                    int matchLength = str.length();
                    mismatch:
                    {
                        // A start where the pattern would run past the end fails this test and the
                        // search moves on. An empty pattern matches at the first start tried.
                        if (index >= 0 && str.length() - matchLength >= 0 && index <= charSequence.length() - matchLength) {
                            for (int offset = 0; offset < matchLength; offset++) {
                                if (str.charAt(offset) != charSequence.charAt(index + offset)) {
                                    break mismatch;
                                }
                            }
                            return index;
                        }
                    }
                    // Stops with -1 after trying last, the final start position.
                    if (index == last) {
                        return -1;
                    }
                    index += step;
                }
            }
            return -1;
        }
        return ((String) charSequence).indexOf(str, i);
    }

    public static List split(String str, char[] delimiters) {
        int length = delimiters.length;
        int defaultCapacity = 10;
        if (length == 1) {
            int start = 0;
            String delimiter = String.valueOf(delimiters[0]);
            int index = indexOf(str, delimiter, 0);
            if (index != -1) {
                ArrayList list = new ArrayList(10);
                // Example: "a,,b" split on ',' adds "a", then the empty text between the commas,
                // then "b" after the loop. Leading, trailing or doubled delimiters therefore yield
                // empty strings.
                do {
                    list.add(str.subSequence(start, index).toString());
                    start = delimiter.length() + index;
                    index = indexOf(str, delimiter, start);
                } while (index != -1);
                list.add(str.subSequence(start, str.length()).toString());
                return list;
            }
            // When no delimiter is found, the whole string comes back as a one-element immutable
            // list.
            return Collections.singletonList(str);
        }
        DelimitedRangesSequence sequence = new DelimitedRangesSequence(str, delimiters);
        ArrayList list = new ArrayList(defaultCapacity);
        Iterator rangesIterator = sequence.iterator();
        while (true) {
            if (!rangesIterator.hasNext()) {
                return list;
            }
            IntProgression range = (IntProgression) rangesIterator.next();
            // range.last is inclusive, hence the + 1 for the exclusive end that subSequence takes.
            list.add(str.subSequence(range.first, range.last + 1).toString());
        }
    }

    /**
     * True for the empty string, and for text where every char is whitespace or a Unicode space
     * character. This also covers non-breaking spaces, which Character.isWhitespace rejects.
     */
    public static boolean isBlank(String str) {
        for (int i = 0; i < str.length(); i++) {
            char charAt = str.charAt(i);
            if (!Character.isWhitespace(charAt) && !Character.isSpaceChar(charAt)) {
                return false;
            }
        }
        return true;
    }
}
