/*
 * Empty abstract subclass that adds nothing to CoreUtilsKt.
 */
package unnamed;

public abstract class MathUtil extends CoreUtilsKt {
}
