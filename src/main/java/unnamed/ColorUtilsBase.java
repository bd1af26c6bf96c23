/*
 * Adds no members; everything comes from Intrinsics unchanged.
 */
package unnamed;

public abstract class ColorUtilsBase extends Intrinsics {
}
