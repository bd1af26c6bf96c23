/*
 * Eases progress so motion starts fast and settles slowly: t = 0.5 already yields 0.96875.
 */
package unnamed;

import android.view.animation.Interpolator;

/** Quintic ease-out: 1 - (1 - t)^5. */
public final class EaseOutQuintInterpolator implements Interpolator {
    @Override public final float getInterpolation(float t) {
        final float first = t - 1; return first * first * first * first * first + 1;
    }
}
