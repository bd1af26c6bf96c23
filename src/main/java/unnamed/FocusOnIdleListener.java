package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elsano.tvos.R;

/**
 * Waits for a smooth scroll toward a card that was not bound yet: once the list is idle it focuses
 * that card, if it is bound by then, and removes itself.
 */
public final class FocusOnIdleListener extends RecyclerView.OnScrollListener {
    public final int position;

    public FocusOnIdleListener(int position) {
        this.position = position;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        recyclerView.removeOnScrollListener(this);
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(this.position);
        if (holder != null) {
            View card = holder.itemView.findViewById(R.id.card);
            if (card != null) {
                card.requestFocus();
            }
        }
    }
}
