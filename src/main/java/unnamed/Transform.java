/*
 * A function taking one untyped object and returning another.
 */
package unnamed;

public interface Transform {
    Object invoke(Object p0);
}
