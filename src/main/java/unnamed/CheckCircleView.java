package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.elsano.tvos.MainActivity;

/**
 * The round check under each theme card of Appearance › Light/Dark: a filled circle with a tick
 * for the current theme, an empty ring for the other. The ring brightens while its card has focus
 * (focusState[0], set by the card's focus listener).
 */
public final class CheckCircleView extends View {
    public final MainActivity host;
    public final float density;
    public final boolean[] focusState;
    /** True for the card that is not the current theme. */
    public final boolean unchecked;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path tick = new Path();

    public CheckCircleView(Context context, MainActivity host, float density, boolean[] focusState, boolean unchecked) {
        super(context);
        this.host = host;
        this.density = density;
        this.focusState = focusState;
        this.unchecked = unchecked;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float stroke = 2f * density;
        float r = Math.min(cx, cy) - stroke;
        boolean focused = focusState[0];
        if (unchecked) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
            paint.setColor(ThemeUtils.textColorWithAlpha(host, focused ? 230 : 110));
            canvas.drawCircle(cx, cy, r, paint);
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFF0A84FF);
        canvas.drawCircle(cx, cy, r, paint);
        if (focused) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
            paint.setColor(ThemeUtils.textColor(host));
            canvas.drawCircle(cx, cy, r, paint);
        }
        tick.reset();
        tick.moveTo(cx - r * 0.45f, cy + r * 0.02f);
        tick.lineTo(cx - r * 0.1f, cy + r * 0.36f);
        tick.lineTo(cx + r * 0.48f, cy - r * 0.32f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(2.2f * density);
        paint.setColor(0xFFFFFFFF);
        canvas.drawPath(tick, paint);
    }
}
