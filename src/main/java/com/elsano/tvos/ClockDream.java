/*
 * Screensaver that shows either an aerial slideshow or a standby clock, chosen by the aerial_on
 * preference when the window attaches. In aerial mode the dream is interactive and handles key and
 * touch input itself; otherwise input goes to the default dream handling. When dreaming starts it
 * fades its content in and schedules idleRunnable a minute later. Both stopping and detaching
 * cancel that callback.
 */
package com.elsano.tvos;

import android.os.Handler;
import android.os.Looper;
import android.service.dreams.DreamService;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import unnamed.ActionHandler;
import unnamed.AerialBackgroundView;
import unnamed.AnimationTask;
import unnamed.StandbyClockView;
import unnamed.WeatherStore;

public class ClockDream extends DreamService {

    public final AnimationTask idleRunnable = new AnimationTask(1, this);

    public final Handler uiHandler = new Handler(Looper.getMainLooper());
    public View contentView;

    @Override
    public final boolean dispatchKeyEvent(KeyEvent ev) {
        if (contentView instanceof AerialBackgroundView) {
            int code = ev.getKeyCode();
            if (code == KeyEvent.KEYCODE_DPAD_LEFT || code == KeyEvent.KEYCODE_DPAD_RIGHT) {
                // Only the first down event of a press moves the slideshow, so holding the key
                // does not skip repeatedly. Left steps back one and right steps forward one.
                if (ev.getAction() == KeyEvent.ACTION_DOWN && ev.getRepeatCount() == 0) {
                    ((AerialBackgroundView) contentView).advance(code == KeyEvent.KEYCODE_DPAD_LEFT ? -1 : 1);
                }
                return true;
            }
            // Any other key closes the dream when it is released. Every key is consumed here, so
            // none reaches the default handler.
            if (ev.getAction() == KeyEvent.ACTION_UP) finish();
            return true;
        }
        return super.dispatchKeyEvent(ev);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        if (contentView instanceof AerialBackgroundView) {
            if (ev.getAction() == MotionEvent.ACTION_UP) finish();
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();

        setInteractive(getSharedPreferences("appearance", MODE_PRIVATE)
                .getBoolean("aerial_on", false));
        setFullscreen(true);
        setScreenBright(false);

        boolean aerial = getSharedPreferences("appearance", MODE_PRIVATE)
                .getBoolean("aerial_on", false);
        contentView = aerial
                ? new AerialBackgroundView(this) : new StandbyClockView(this);

        WeatherStore.refreshWeather(this, new ActionHandler(0, this));
        setContentView(contentView);
    }

    @Override
    public final void onDetachedFromWindow() {
        uiHandler.removeCallbacks(idleRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    public final void onDreamingStarted() {
        super.onDreamingStarted();

        contentView.setAlpha(0f);
        contentView.animate().alpha(1f).setDuration(1200).start();

        // Posted on the main looper 60 seconds after the fade-in starts. onDreamingStopped and
        // onDetachedFromWindow both remove it, so it cannot run after the dream ends.
        uiHandler.postDelayed(idleRunnable, 60_000L);
    }

    @Override
    public final void onDreamingStopped() {
        uiHandler.removeCallbacks(idleRunnable);
        super.onDreamingStopped();
    }

}
