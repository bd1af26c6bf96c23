/*
 * Declares an abstract subclass of U2 that adds no members of its own.
 */
package unnamed;

public abstract class BackupBase extends U2 {
}
