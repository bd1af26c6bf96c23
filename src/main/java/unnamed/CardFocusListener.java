package unnamed;

import android.view.View;

/**
 * Focus listener of a home tile's card. Focus grows the card to AppListAdapter.sIconScale, lifts
 * it, fades in its shadow and outline, sweeps the sheen once and reports the tile as selected;
 * losing focus reverses it.
 */
public final class CardFocusListener implements View.OnFocusChangeListener {
    public final CardViewHolder holder;
    public final float density;
    public final View sheen;
    public final ItemListener listener;

    public CardFocusListener(CardViewHolder holder, float density, View sheen, ItemListener listener) {
        this.holder = holder;
        this.density = density;
        this.sheen = sheen;
        this.listener = listener;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        CardViewHolder holder = this.holder;
        float scale = hasFocus ? AppListAdapter.sIconScale : 1.0f;
        long duration = hasFocus ? 200L : 160L;
        // Cancelling first lets a reversal start from the current scale.
        view.animate().cancel();
        view.animate().scaleX(scale).scaleY(scale).translationZ(hasFocus ? this.density * 8.0f : 0.0f)
                .setDuration(duration).setInterpolator(hasFocus ? AppListAdapter.sOvershootPath : AppListAdapter.sPressInterpolator).start();
        // The shadow and the outline sit outside the card, so they scale with it to stay aligned.
        View[] around = {holder.shadowImage, holder.backgroundView};
        for (View v : around) {
            v.animate().cancel();
            v.animate().alpha(hasFocus ? 1.0f : 0.0f).scaleX(scale).scaleY(scale).setDuration(duration).start();
        }
        View sheen = this.sheen;
        if (sheen != null) {
            sheen.animate().cancel();
            if (hasFocus) {
                // One sweep from the left edge to past the right edge.
                sheen.setAlpha(1.0f);
                sheen.setTranslationX(-view.getWidth());
                sheen.animate().translationX(view.getWidth()).setDuration(600L).setInterpolator(AppListAdapter.sDecelerate).start();
            } else {
                sheen.setAlpha(0.0f);
            }
        }
        if (hasFocus) {
            int position = holder.getAbsoluteAdapterPosition();
            // While a change waits for the next layout, the card's place on screen is its position.
            if (position == -1) position = holder.getLayoutPosition();
            if (position != -1) {
                this.listener.onItemClick(view, position);
            }
        }
    }
}
