/*
 * Animates a view's scale and elevation when it gains or loses focus. Focus raises the view to the
 * configured scale and to an elevation of 14 dp (density times 14, e.g. 28 px at density 2), and
 * losing focus returns both to 1 and 0. Mode 0 animates both together over 200 ms. Other modes
 * animate elevation over 180 ms and either snap the scale instantly while the control center is
 * animating, or animate it over 200 ms with an overshoot on focus.
 */
package unnamed;

import android.view.View;
import android.view.ViewPropertyAnimator;

import com.elsano.tvos.MainActivity;

/**
 * Focus handler that scales and lifts a view. In mode 0 the target is a OverlayTileHost; in any
 * other mode it is the MainActivity.
 */
public final class FocusScaleListener3 implements View.OnFocusChangeListener {
    public final int mode;
    public final float scale;
    public final Object target;
    public FocusScaleListener3(Object obj, float f, int i) {
        this.mode = i;
        this.target = obj;
        this.scale = f;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, final boolean z) {
        float f3 = this.scale;
        Object obj = this.target;
        switch (this.mode) {
            case 0:
                final OverlayTileHost host = (OverlayTileHost) obj;
                host.getClass();
                view.invalidateOutline();
                // Scale and elevation run in one 200 ms animator, so a quick focus change restarts
                // both from their current values.
                ViewPropertyAnimator translationZ = view.animate().scaleX(z ? f3 : 1.0f).scaleY(z ? f3 : 1.0f).translationZ(z ? host.owner.density * 14.0f : 0.0f);
                translationZ.setDuration(200L).start();
                return;
            default:
                final MainActivity mainActivity = (MainActivity) obj;
                mainActivity.getClass();
                view.invalidateOutline();
                ViewPropertyAnimator translationZ2 = view.animate().translationZ(z ? mainActivity.density * 14.0f : 0.0f);
                translationZ2.setDuration(180L).start();
                // While the control center is animating, scale is set directly rather than
                // animated, and the background drawable jumps to its end state so no state
                // transition lags behind.
                if (mainActivity.controlCenterAnimating) {
                    view.setScaleX(z ? f3 : 1.0f);
                    if (!z) {
                        f3 = 1.0f;
                    }
                    view.setScaleY(f3);
                    if (view.getBackground() != null) {
                        view.getBackground().jumpToCurrentState();
                        return;
                    }
                    return;
                }
                ViewPropertyAnimator duration = view.animate().scaleX(z ? f3 : 1.0f).scaleY(z ? f3 : 1.0f).setDuration(200L);
                // Gaining focus uses the overshoot path so the tile pops past its target before
                // settling; losing focus uses the press interpolator.
                duration.setInterpolator(z ? AppListAdapter.sOvershootPath : AppListAdapter.sPressInterpolator).start();
                return;
        }
    }
}
