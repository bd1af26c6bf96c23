/*
 * Margin layout params that carry per-child state for a list layout: the bound CardViewHolder, a
 * reusable Rect, and the measured and ignoreLayout flags.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class ItemLayoutParams extends ViewGroup.MarginLayoutParams {
    public CardViewHolder holder;
    public final Rect decorRect = new Rect();
    /**
     * New params start marked measured and not ignored.
     */
    public boolean measured = true;
    public boolean ignoreLayout = false;

    public ItemLayoutParams(Context c, AttributeSet attrs) {
        super(c, attrs);
    }

    public ItemLayoutParams(int width, int height) {
        super(width, height);
    }

    public ItemLayoutParams(ViewGroup.MarginLayoutParams source) {
        super(source);
    }

    public ItemLayoutParams(ViewGroup.LayoutParams source) {
        super(source);
    }

    public ItemLayoutParams(ItemLayoutParams source) {
        // The copy takes only the base width and height; margins, holder, decorRect and flags keep
        // their defaults.
        super((ViewGroup.LayoutParams) source);
    }
}
