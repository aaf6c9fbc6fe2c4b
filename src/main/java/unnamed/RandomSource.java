package unnamed;

import java.util.Random;

/**
 * An AbstractRandom that draws from the java.util.Random its subclass hands out.
 */
public abstract class RandomSource extends AbstractRandom {
    public abstract Random random();

    @Override
    public int nextInt() {
        return random().nextInt();
    }
}
