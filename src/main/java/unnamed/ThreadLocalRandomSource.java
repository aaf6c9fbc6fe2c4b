/*
 * Hands each calling thread its own Random through a RandomHolder.
 */
package unnamed;

import java.util.Random;

public final class ThreadLocalRandomSource extends RandomSource {

    public final RandomHolder holder = new RandomHolder();

    @Override
    public final Random random() {
        return holder.get();
    }
}
