/*
 * Comparator whose key depends on kind. Kind 0 orders Pair entries by their Float first component;
 * every other kind orders ScoreEntry objects by score.
 */
package unnamed;

import java.util.Comparator;

public final class KeyComparator implements Comparator {
    public final int kind;

    public KeyComparator(int kind) {
        this.kind = kind;
    }

    // Sorts in descending order of the key.
    @Override
    public final int compare(Object obj, Object other) {
        // The arguments are swapped, other before obj, which makes the order descending. Comparing
        // a score of 50 with one of 80 gives 80.compareTo(50), which is positive, so 80 sorts
        // first.
        switch (this.kind) {
            case 0: {
                Float rightKey = (Float) ((Pair) other).first;
                Float leftKey = (Float) ((Pair) obj).first;
                return rightKey != leftKey ? rightKey.compareTo(leftKey) : 0;
            }
            case 1: {
                Integer rightScore = ((ScoreEntry) other).score;
                Integer leftScore = ((ScoreEntry) obj).score;
                return rightScore != leftScore ? rightScore.compareTo(leftScore) : 0;
            }
            default: {
                Integer rightScore = ((ScoreEntry) other).score;
                Integer leftScore = ((ScoreEntry) obj).score;
                return rightScore != leftScore ? rightScore.compareTo(leftScore) : 0;
            }
        }
    }
}
