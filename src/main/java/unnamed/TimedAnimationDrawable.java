package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * A drawable that redraws on every animation frame of animationView until the uptime stopTime;
 * AnimationTask kind 3 is the frame loop that drives it.
 */
public abstract class TimedAnimationDrawable extends Drawable {
    public View animationView;
    public long stopTime;
}
