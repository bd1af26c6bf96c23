/*
 * Draws a rounded track and, over it, a fill whose width is fillFraction of the view width; both
 * colors switch when the view shows the focused state.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.ContextThemeWrapper;
import android.view.View;

public final class FocusRingView extends View {
    public final Paint fillPaint = new Paint(1);
    public final RectF bounds = new RectF();
    public float fillFraction;

    public FocusRingView(ContextThemeWrapper captured) {
        super(captured);
        // Copies its drawable state from the parent, so the parent's focus drives the colors.
        this.setDuplicateParentStateEnabled(true);
    }

    @Override
    public final void drawableStateChanged() {
        super.drawableStateChanged();
        // Redraws on each state change, so the colors follow focus immediately.
        this.invalidate();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        float height = this.getHeight();
        float width = this.getWidth();
        int[] drawableState = this.getDrawableState();
        boolean focused = false;
        for (int state : drawableState) {
            if (state == android.R.attr.state_focused) {
                focused = true;
            }
        }
        Paint paint = this.fillPaint;
        paint.setColor(focused ? 855638016 : 1157627903);
        RectF rect = this.bounds;
        rect.set(0.0F, 0.0F, width, height);
        // A radius of half the height gives semicircular ends.
        float radius = height / 2.0F;
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setColor(focused ? -14935010 : -1);
        // The fill is never narrower than the height: with height 20, width 200 and fraction 0.05,
        // the width of 10 is raised to 20, a full circle.
        rect.set(0.0F, 0.0F, Math.max(height, width * fillFraction), height);
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
