/*
 * Plain mutable holder for an index and three flags, with no logic.
 */
package unnamed;

public final class FlagState {

    public int index;
    public boolean visible;
    public boolean enabled;
    public boolean selected;

}
