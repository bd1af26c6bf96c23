/*
 * Declares a one-method callback that takes no arguments and returns an Object, so a lambda can
 * implement it.
 */
package unnamed;

public interface ValueSupplier {
    Object invoke();
}
