package unnamed;

import android.graphics.Path;
import android.graphics.RectF;

/**
 * Path shapes for drawn icons.
 */
public abstract class Shapes {
    /**
     * Adds a rounded rectangle with smooth ("continuous") corners, the app-icon shape: each corner
     * curve starts 1.28 radii from the corner, capped at half the shorter side, and bends through
     * one cubic whose handles sit a third of the way in, so the edge runs into the curve without the
     * visible kink of a circular arc.
     */
    public static void addRoundedRect(Path path, RectF bounds, float radius) {
        float c = Math.min(radius * 1.28f, Math.min(bounds.width(), bounds.height()) / 2.0f);
        float h = c * 0.36f;
        float l = bounds.left, t = bounds.top, r = bounds.right, b = bounds.bottom;
        path.moveTo(l + c, t);
        path.lineTo(r - c, t);
        path.cubicTo(r - h, t, r, t + h, r, t + c);
        path.lineTo(r, b - c);
        path.cubicTo(r, b - h, r - h, b, r - c, b);
        path.lineTo(l + c, b);
        path.cubicTo(l + h, b, l, b - h, l, b - c);
        path.lineTo(l, t + c);
        path.cubicTo(l, t + h, l + h, t, l + c, t);
        path.close();
    }
}
