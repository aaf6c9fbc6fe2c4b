/*
 * Random source backed by the calling thread's own ThreadLocalRandom, so threads do not share one
 * generator.
 */
package unnamed;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

public final class ConcurrentRandomSource extends RandomSource {
    @Override
    public final int nextInt(int i) {
        // Returns a value from 0 to i - 1. The bound i must be positive, or ThreadLocalRandom
        // throws IllegalArgumentException.
        return ThreadLocalRandom.current().nextInt(0, i);
    }

    @Override
    public final Random random() {
        return ThreadLocalRandom.current();
    }
}
