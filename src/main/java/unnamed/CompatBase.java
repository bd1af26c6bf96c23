/*
 * An abstract class that adds no members to RuntimeChecks.
 */
package unnamed;

public abstract class CompatBase extends RuntimeChecks {
}
