package com.elsano.tvos;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;

import java.util.HashSet;

import unnamed.ActionHandler;
import unnamed.AerialBackgroundView;
import unnamed.AvatarResources;
import unnamed.StandbyClockView;
import unnamed.WeatherStore;

/**
 * Full-screen standby: an aerial background or a clock. A key pressed after a short grace
 * period closes it when released; on the aerial view LEFT/RIGHT switch the picture instead.
 */
public class StandByActivity extends Activity {

    // Keys pressed after the grace period; releasing one of them closes the activity
    public final HashSet pressedKeys = new HashSet();
    public View currentView;
    public long startTime;

    @Override
    public final void attachBaseContext(Context newBase) {
        super.attachBaseContext(AvatarResources.wrapBaseContext(newBase));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the 600 ms grace period for key handling.
        startTime = SystemClock.uptimeMillis();

        boolean aerialOn = getSharedPreferences("appearance", MODE_PRIVATE)
                .getBoolean("aerial_on", false);

        if (aerialOn) {
            currentView = new AerialBackgroundView(this);
            setContentView(currentView);
        } else {
            currentView = new StandbyClockView(this);
            setContentView(currentView);
            // The clock redraws once the weather has been fetched (or read from the cache).
            WeatherStore.refreshWeather(this, new ActionHandler(7, this));
        }

        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        // Fade in over 600ms
        currentView.setAlpha(0f);
        currentView.animate().alpha(1f).setDuration(600).start();
    }

	 @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (currentView instanceof AerialBackgroundView && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
            // On the aerial view LEFT and RIGHT step by −1 and +1, first press only and after the
            // grace period. They are always consumed and never recorded, so they can't close the
            // screen.
            if (SystemClock.uptimeMillis() - startTime > 600 && event.getRepeatCount() == 0) {
                ((AerialBackgroundView) currentView).advance(keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? -1 : 1);
                return true;
            }
            return true;
        }

        // Keys pressed in the first 600 ms are not recorded, so releasing a key already held when
        // standby opened doesn't close it.
        if (SystemClock.uptimeMillis() - startTime > 600 && event.getRepeatCount() == 0) {
            pressedKeys.add(keyCode);
        }
        // Every key is consumed while standby is shown.
        return true;
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        if (currentView instanceof AerialBackgroundView && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
            return true;
        }

        // Only a key whose DOWN was recorded closes the screen, with a fade-out and no enter
        // animation.
        if (pressedKeys.remove(keyCode)) {
            finish();
            overridePendingTransition(0, android.R.anim.fade_out);
            return true;
        }
        return true;
    }
}
