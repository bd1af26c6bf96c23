/*
 * Runs one of three repeating UI jobs, chosen by kind, against a target object that each branch
 * casts to the type it expects, so kind and target must be paired to match when the task is built.
 * Kind 0 nudges an aerial background's panels and reposts itself every two minutes. Kind 1 drifts
 * the standby clock, refreshes the weather and reposts itself every minute. Kind 3 invalidates a
 * timed drawable once per frame until its stop time. Any other kind does nothing.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.elsano.tvos.ClockDream;

public final class AnimationTask implements Runnable {
    public final int kind;
    public final Object target;

    public AnimationTask(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Object obj = this.target;
        switch (this.kind) {
            case 0:
                // Offsets are uniform in [-24, 24) px horizontally and [-14, 14) px vertically;
                // for example, Math.random() = 0.75 gives 0.75 * 48 - 24 = 12.
                float random = (float) ((Math.random() * 48.0d) - 24.0d);
                float random2 = (float) ((Math.random() * 28.0d) - 14.0d);
                AerialBackgroundView aerialBackgroundView = (AerialBackgroundView) obj;
                aerialBackgroundView.infoPanel.animate().translationX(random).translationY(random2).setDuration(6000L).start();
                // Both views share the horizontal offset, but the caption takes the negated
                // vertical one, so the two move in opposite vertical directions.
                aerialBackgroundView.captionView.animate().translationX(random).translationY(-random2).setDuration(6000L).start();
                // Each 6 s move finishes long before the two-minute repost starts the next one.
                aerialBackgroundView.handler.postDelayed(this, 120000L);
                return;
            case 1:
                ClockDream clockDream = (ClockDream) obj;
                View view = clockDream.contentView;
                if (view instanceof StandbyClockView) {
                    StandbyClockView standbyClockView = (StandbyClockView) view;
                    // The drift range is 1.2% of the view height; a 500 px tall clock gives 6, and
                    // both random values fall in [-6, 6).
                    float height = standbyClockView.getHeight() * 0.012f;
                    float f = standbyClockView.offsetX;
                    float f2 = standbyClockView.offsetY;
                    float random3 = ((float) ((Math.random() * 2.0d) - 1.0d)) * height;
                    float random4 = ((float) ((Math.random() * 2.0d) - 1.0d)) * height;
                    ValueAnimator valueAnimator = standbyClockView.animator;
                    // The old animator is cancelled first so that two drifts never write the
                    // clock's offsets at the same time.
                    if (valueAnimator != null) {
                        valueAnimator.cancel();
                    }
                    ValueAnimator driftAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
                    standbyClockView.animator = driftAnimator;
                    driftAnimator.setDuration(50000L);
                    standbyClockView.animator.setInterpolator(new LinearInterpolator());
                    standbyClockView.animator.addUpdateListener(new PositionAnimationListener(standbyClockView, f, random3, f2, random4));
                    standbyClockView.animator.start();
                }
                // The weather refresh and the 60 s repost run even when contentView is not a
                // StandbyClockView.
                WeatherStore.refreshWeather(clockDream, new ActionHandler(1, this));
                clockDream.uiHandler.postDelayed(this, 60000L);
                return;
            case 3:
                TimedAnimationDrawable animationDrawable = (TimedAnimationDrawable) obj;
                animationDrawable.invalidateSelf();
                // The task reposts itself on each animation frame until uptime reaches stopTime or
                // animationView is cleared.
                if (animationDrawable.animationView != null && SystemClock.uptimeMillis() < animationDrawable.stopTime) {
                    animationDrawable.animationView.postOnAnimation(this);
                    return;
                }
                return;
        }
    }
}
