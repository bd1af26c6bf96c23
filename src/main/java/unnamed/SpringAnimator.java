/*
 * Moves a value toward a target with a damped spring, one step per display frame, and writes it
 * into the owner's view as expansion for index 0 or as scroll position otherwise. animateTo only
 * retargets a spring that is already running, so its velocity carries over.
 */
package unnamed;

import android.view.Choreographer;

public final class SpringAnimator implements Choreographer.FrameCallback {
    public float value;
    public float velocity;
    public float target;
    public boolean running;
    public long lastFrameTime;

    public final IndexedRef owner;

    public SpringAnimator(IndexedRef owner) {
        this.owner = owner;
    }

    public final void animateTo(float targetVal) {
        target = targetVal;
        if (!running) {
            running = true;
            lastFrameTime = 0;
            Choreographer.getInstance().postFrameCallback(this);
        }
    }

    @Override
    public final void doFrame(long frameTimeNanos) {
        // The first frame assumes 1/60 s; later gaps are capped at 34 ms so a stalled frame cannot
        // make one huge step.
        float dt = lastFrameTime == 0 ? 0.0166667f : Math.min(0.034f, (frameTimeNanos - lastFrameTime) / 1_000_000_000f);
        lastFrameTime = frameTimeNanos;
        
        int sub = 4;
        float subDt = dt / sub;
        for (int i = 0; i < sub; i++) {
            // Stiffness 196 and damping 28 with unit mass give critical damping (2·√196 = 28), so
            // the value settles without oscillating.
            float springForce = -196f * (value - target);
            float dampingForce = -28f * velocity;
            velocity += (springForce + dampingForce) * subDt;
            value += velocity * subDt;
        }
        
        // Threshold check
        if (Math.abs(value - target) < 0.0015f && Math.abs(velocity) < 0.01f) {
            // Snaps to the target once it is within 0.0015 and nearly still, which ends the frame
            // loop.
            value = target;
            velocity = 0f;
            running = false;
        }

        int currentMode = owner.index;
        float currentVal = value;
        switch (currentMode) {
            case 0:
                owner.view.expansion = currentVal;
                owner.view.invalidate();
                break;
            default:
                owner.view.scrollPosition = currentVal;
                owner.view.invalidate();
                break;
        }

        if (running) {
            Choreographer.getInstance().postFrameCallback(this);
        }
    }
}
