/*
 * Supplies a PointF for an integer argument.
 */
package unnamed;

import android.graphics.PointF;

public interface PointProvider {
    public abstract PointF getPoint(int i);
}
