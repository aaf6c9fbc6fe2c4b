package unnamed;

/**
 * Marsaglia's xorwow generator. Run's constructor sets the state fields and discards the first
 * outputs, so the same seed always gives the same sequence.
 */
public final class XorWowRandom extends AbstractRandom {
    public int x;
    public int y;
    public int z;
    public int w;
    public int v;
    public int addend;

    @Override
    public int nextInt() {
        int t = x;
        t ^= t >>> 2;
        x = y;
        y = z;
        z = w;
        int v0 = v;
        w = v0;
        t = (t ^ (t << 1)) ^ v0 ^ (v0 << 4);
        v = t;
        addend += 362437;
        return t + addend;
    }
}
