/*
 * Abstract subtype of U2 that declares no members of its own.
 */
package unnamed;

public abstract class IntrinsicsBase
extends U2 {
}
