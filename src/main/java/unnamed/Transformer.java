/*
 * Single-method interface that maps one untyped Object input to an Object result.
 */
package unnamed;

public interface Transformer {
    Object apply(Object input);
}
