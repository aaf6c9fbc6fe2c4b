/*
 * Random-number base class: subclasses supply nextInt(), and the bit draws, bounded ints and
 * floats are built from it. Loading the class constructs a ThreadLocalRandomSource when
 * SdkVersion.sdkVersion is known and below 34.
 */
package unnamed;

public abstract class AbstractRandom {
    static {
        Integer sdkInt = SdkVersion.sdkVersion;
        if (sdkInt != null && sdkInt < 34) {
            new ThreadLocalRandomSource();
        }
    }

    public AbstractRandom() {
    }

    public AbstractRandom(int marker) {
    }

    public int nextBits(int bits) {
        // The upper bits of one draw; zero bits give 0.
        return (nextInt() >>> (32 - bits)) & (-bits >> 31);
    }

    public int nextInt(int until) {
        if (until <= 0) {
            throw new IllegalArgumentException("Random range is empty: [" + 0 + ", " + until + ").");
        }

        if (until <= 0 && until != Integer.MIN_VALUE) {
            int result;
            do {
                result = nextInt();
            } while (result < 0 || result >= until);
            return result;
        }

        // Powers of two take the top bits directly: for 8, 31 minus 28 leading zeros gives
        // nextBits(3), which yields 0..7.
        if ((-until & until) == until) {
            int numberOfLeadingZeros = 31 - Integer.numberOfLeadingZeros(until);
            return nextBits(numberOfLeadingZeros);
        }

        int bits;
        int value;
        do {
            bits = nextInt() >>> 1;
            value = bits % until;
        } while (bits - value + (until - 1) < 0);

        return value;
    }

    public abstract int nextInt();

    public float nextFloat() {
        return nextBits(24) / 16777216f;
    }
}
