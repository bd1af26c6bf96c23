/*
 * Base item decoration that gives every item zero offsets and draws nothing.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerDecoration {
    /**
     * The cast fails unless the item's layout params are ItemLayoutParams, and reading holder
     * fails when it is null.
     */
    public void getItemOffsets(
            Rect outRect,
            View view,
            RecyclerView parent
    ) {
        ((ItemLayoutParams)
                view.getLayoutParams()).holder.getClass();

        outRect.set(0, 0, 0, 0);
    }

    public void onDraw(
            Canvas canvas,
            RecyclerView parent
    ) {
    }

    public void onDrawOver(Canvas canvas) {
    }
}
