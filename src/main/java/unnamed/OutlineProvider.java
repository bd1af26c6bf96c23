package unnamed;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.elsano.tvos.MainActivity;

/**
 * Rounded-rectangle outline over the whole view; the radius is in dp and scaled by the activity's
 * density, matching the glass background drawn with the same radius.
 */
public final class OutlineProvider extends ViewOutlineProvider {
    public final MainActivity activity;
    public final float radius;

    public OutlineProvider(MainActivity activity, float radius) {
        this.activity = activity;
        this.radius = radius;
    }

    @Override
    public final void getOutline(View view, Outline outline) {
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), this.radius * this.activity.density);
    }
}
