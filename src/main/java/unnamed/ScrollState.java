/*
 * Plain mutable holder pairing a RecyclerView with a count, scroll offsets and a dirty flag.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

public final class ScrollState
{
    public RecyclerView recyclerView;
    public int count;
    public int scrollY;
    public int scrollX;
    public boolean dirty;
}
