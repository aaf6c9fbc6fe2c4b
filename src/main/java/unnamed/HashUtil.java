/*
 * One step of a hash chain: (Float.hashCode(value) + hash) × prime.
 */
package unnamed;

public abstract class HashUtil {

    public static int hashCombine(float value, int hash, int prime) {
        return (Float.hashCode(value) + hash) * prime;
    }
}
