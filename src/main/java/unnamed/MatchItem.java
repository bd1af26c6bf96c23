/*
 * Mutable record of an app entry's label and grid placement. position starts at -1.
 */
package unnamed;

public final class MatchItem {

    public String packageName;
    public String label;
    public int row;
    public int column;
    public int span;
    public int position = -1;
}
