/*
 * Empty abstract class that extends Intrinsics and declares no members of its own.
 */
package unnamed;

public abstract class AbstractSourceBase extends Intrinsics {
}
