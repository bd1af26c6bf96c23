/*
 * Draws and edits one slice of a shared hsv float array, where index 0 is hue in degrees and
 * indices 1 and 2 are saturation and value in 0..1. onDraw turns those numbers into a gradient and
 * a marker position. onKeyDown and onTouchEvent write new numbers back, and each write goes
 * through changed(). The constructor keeps the array reference it is given, so writes here are
 * seen by every holder of that array.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

/**
 * One half of the HSV colour picker, both halves editing the same hsv array: the hue bar (a pill
 * with the colour wheel laid out left to right) or the saturation/value square for the current hue
 * (saturation left to right, value top to bottom). The D-pad moves the marker (or a touch places
 * it); after each change onChange runs, which redraws the other half.
 */
public final class PillView extends View {
    public final float[] hsv;
    public final boolean hueBar;
    public final Runnable onChange;
    public final float density;
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint shadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF bounds = new RectF();

    public PillView(Context context, float[] hsv, boolean hueBar, Runnable onChange) {
        super(context);
        this.hsv = hsv;
        this.hueBar = hueBar;
        this.onChange = onChange;
        // Density converts the dp sizes used below into pixels.
        this.density = context.getResources().getDisplayMetrics().density;
        this.markerPaint.setStyle(Paint.Style.STROKE);
        this.markerPaint.setStrokeWidth(3.0f * this.density);
        setFocusable(true);
        setClickable(true);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        this.bounds.set(0.0f, 0.0f, w, h);
        // Half the height makes the bar's ends fully round; the square only gets 12dp corners.
        float radius = this.hueBar ? h / 2.0f : 12.0f * this.density;
        float markerX;
        float markerY;
        if (this.hueBar) {
            // Seven evenly spaced stops at 0, 60 … 360 degrees; the first and last are both red,
            // so the strip covers the whole wheel.
            int[] wheel = new int[7];
            for (int i = 0; i < 7; i++) {
                wheel[i] = Color.HSVToColor(new float[]{i * 60.0f, 1.0f, 1.0f});
            }
            this.fillPaint.setShader(new LinearGradient(0.0f, 0.0f, w, 0.0f, wheel, null, Shader.TileMode.CLAMP));
            canvas.drawRoundRect(this.bounds, radius, radius, this.fillPaint);
            // Example: hue 180 on a 300px bar puts the marker at x 150.
            markerX = this.hsv[0] / 360.0f * w;
            markerY = h / 2.0f;
        } else {
            int pure = Color.HSVToColor(new float[]{this.hsv[0], 1.0f, 1.0f});
            this.fillPaint.setShader(new LinearGradient(0.0f, 0.0f, w, 0.0f, Color.WHITE, pure, Shader.TileMode.CLAMP));
            canvas.drawRoundRect(this.bounds, radius, radius, this.fillPaint);
            // This second layer darkens toward black further down, so the top row keeps full
            // value, matching markerY below.
            this.shadePaint.setShader(new LinearGradient(0.0f, 0.0f, 0.0f, h, Color.TRANSPARENT, Color.BLACK, Shader.TileMode.CLAMP));
            canvas.drawRoundRect(this.bounds, radius, radius, this.shadePaint);
            markerX = this.hsv[1] * w;
            // Example: saturation 0.5 and value 0.75 in a 200×100 square give a marker at (100,
            // 25).
            markerY = (1.0f - this.hsv[2]) * h;
        }
        // The marker ring is white, and thicker while the view has focus.
        this.markerPaint.setColor(Color.WHITE);
        this.markerPaint.setStrokeWidth((isFocused() ? 4.0f : 2.0f) * this.density);
        float markerRadius = (this.hueBar ? h * 0.4f : 10.0f * this.density);
        // Clamping keeps the whole ring inside the view. Example: a 40px bar has radius 16, so hue
        // 0 is drawn at x 16, not 0.
        canvas.drawCircle(Math.max(markerRadius, Math.min(w - markerRadius, markerX)), Math.max(markerRadius, Math.min(h - markerRadius, markerY)), markerRadius, this.markerPaint);
    }

    @Override
    public final void onFocusChanged(boolean gainFocus, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Redraw so the marker's stroke width follows the new focus state.
        invalidate();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        float[] hsv = this.hsv;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT: {
                float sign = keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? 1.0f : -1.0f;
                if (this.hueBar) {
                    // 5 degrees a press, 72 presses round the wheel.
                    hsv[0] = Math.max(0.0f, Math.min(360.0f, hsv[0] + sign * 5.0f));
                } else {
                    // Saturation moves 0.05 a press, so 20 presses cross the square.
                    hsv[1] = Math.max(0.0f, Math.min(1.0f, hsv[1] + sign * 0.05f));
                }
                changed();
                return true;
            }
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // The bar has no vertical axis, so up and down move focus on.
                if (this.hueBar) {
                    return super.onKeyDown(keyCode, event);
                }
                float step = keyCode == KeyEvent.KEYCODE_DPAD_UP ? 0.05f : -0.05f;
                float value = hsv[2] + step;
                // Past the top or bottom edge, focus leaves the square.
                if (value > 1.0001f || value < -0.0001f) {
                    return super.onKeyDown(keyCode, event);
                }
                // A value that drifts just past an edge is pinned to 0 or 1 here.
                hsv[2] = Math.max(0.0f, Math.min(1.0f, value));
                changed();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Only press and drag set the colour; other actions get the default View handling.
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE) {
            return super.onTouchEvent(event);
        }
        // Math.max(1, …) avoids dividing by zero before layout, and the clamp pins drags outside
        // the view to the edges. Example: x 150 on a 300px view gives 0.5, which is hue 180.
        float x = Math.max(0.0f, Math.min(1.0f, event.getX() / Math.max(1, getWidth())));
        float y = Math.max(0.0f, Math.min(1.0f, event.getY() / Math.max(1, getHeight())));
        if (this.hueBar) {
            this.hsv[0] = x * 360.0f;
        } else {
            this.hsv[1] = x;
            // Screen y grows downward, so it is inverted to make the top full value.
            this.hsv[2] = 1.0f - y;
        }
        changed();
        return true;
    }

    /**
     * Invalidates this view before running the callback; a null onChange just skips the callback.
     */
    public final void changed() {
        invalidate();
        if (this.onChange != null) {
            this.onChange.run();
        }
    }
}
