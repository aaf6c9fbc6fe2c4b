/*
 * Gives each thread its own Random, made on that thread's first get.
 */
package unnamed;

import java.util.Random;

public final class RandomHolder extends ThreadLocal<Random> {
    public RandomHolder() {
        super();
    }

    @Override
    public final Random initialValue() {
        return new Random();
    }
}
