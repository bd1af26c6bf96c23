package unnamed;

import android.view.Choreographer;

import com.elsano.tvos.MainActivity;

/**
 * Frame callback that moves the card row after a focus change or a removed card: the row's
 * position eases toward the focused card and the gap left by a removed card closes, and the cards
 * are placed again each frame. It stops, clearing frameRequested, once both have settled.
 */
public final class FrameCallbackRunner implements Choreographer.FrameCallback {
    public final MainActivity activity;

    public FrameCallbackRunner(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void doFrame(long frameTimeNanos) {
        MainActivity activity = this.activity;
        // The first frame has no previous timestamp, so one 60 Hz frame is assumed; later gaps are
        // capped at 34 ms so a stalled frame does not jump.
        float elapsed = activity.frameStartNanos == 0L ? 0.0166667f
                : Math.min(0.034f, (frameTimeNanos - activity.frameStartNanos) / 1.0E9f);
        activity.frameStartNanos = frameTimeNanos;
        // Exponential easing: about 14 per second, so most of the way within a quarter second.
        float k = 1.0f - (float) Math.exp(-14.0f * elapsed);
        activity.shelfPosition += (activity.focusedPosition - activity.shelfPosition) * k;
        activity.shelfGap -= activity.shelfGap * k;
        boolean settled = Math.abs(activity.focusedPosition - activity.shelfPosition) < 0.002f
                && Math.abs(activity.shelfGap) < 0.002f;
        if (settled) {
            activity.shelfPosition = activity.focusedPosition;
            activity.shelfGap = 0.0f;
            activity.gapIndex = Integer.MAX_VALUE;
            activity.frameRequested = false;
        }
        activity.updateCardTransforms();
        if (!settled) {
            Choreographer.getInstance().postFrameCallback(this);
        }
    }
}
