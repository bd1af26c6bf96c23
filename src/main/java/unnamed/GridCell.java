/*
 * Plain holder for a card's grid position and its row and column spans.
 */
package unnamed;

public final class GridCell {
    public CardViewHolder item;
    public int column;
    public int columnSpan;
    public int row;
    public int rowSpan;
}
