/*
 * Mutable holder for two boolean flags and two int values, with no behaviour.
 */
package unnamed;

public final class StateHolder {
    public boolean flagA;
    public boolean flagB;
    public int first;
    public int second;
}
