/*
 * Holds one RecyclerView reference that is set once at construction and cannot change.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

public final class RecyclerHolder {

    public final RecyclerView recyclerView;

    public RecyclerHolder(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

}
