package com.elsano.tvos;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.ActivityCallbacks;
import unnamed.AdbHelper;
import unnamed.AppearancePrefs;
import unnamed.ControlCenterOverlay;
import unnamed.DispatchTask;
import unnamed.LauncherUtils;
import unnamed.QuickToggles;
import unnamed.RemapServiceTask;
import unnamed.ScreenOnReceiver;
import unnamed.ScreenshotCallback;
import unnamed.ScreenshotHelper;
import unnamed.UiTaskRunnable;
import unnamed.VolumeRunnable;

/**
 * Accessibility service behind the launcher: remaps remote keys per the "remaps" table, routes
 * D-pad keys into the Control Center overlay while it is shown, takes a screenshot of the
 * foreground window before recents or home, and brings the launcher back over the stock one.
 */
public class RemapService extends AccessibilityService {

    /** Connected instance, used for global actions. */
    public static RemapService instance;
    /**
     * Volatile so threads other than the main one see connect and destroy at once; set true in
     * onServiceConnected and false in onDestroy.
     */
    public static volatile boolean connected;

    /**
     * Every delayed task in this class goes through this handler, and removeCallbacks cancels only
     * the same Runnable object that was posted.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public String currentPackage = ""; // foreground pkg at the last a11y event
    public int currentWindowId = -1;   // that foreground window, for the API-34 scoped screenshot
    public String currentClassName = "";

    /** Is {@code pkg} a known stock TV launcher? */
    public static boolean isLauncherPackage(String pkg) {
        // A null package is never a launcher.
        if (pkg == null) {
            return false;
        }
        return pkg.equals("com.google.android.apps.tv.launcherx")      // Google TV
                || pkg.equals("com.google.android.tvlauncher")          // stock Android TV
                || pkg.equals("com.amazon.tv.launcher")                 // Fire OS
                || pkg.equals("com.xiaomi.mitv.tvhome")
                || pkg.equals("com.tcl.waterfall.overseas") || pkg.equals("com.tcl.tv");
    }
    /** Is the foreground window the setup-wraith recovery screen or the system's FallbackHome? */
    public static boolean isRecoveryActivity(String pkg, String cls) {
        // && binds tighter than ||, so a class ending in ".FallbackHome" matches in any package,
        // while ".RecoveryActivity" counts only in the setup-wraith package.
        return cls != null && cls.endsWith(".RecoveryActivity")
                && "com.google.android.tungsten.setupwraith".equals(pkg)
                || cls != null && cls.endsWith(".FallbackHome");
    }
    /** Is this app the default HOME activity? */
    public static boolean isHomeDefault(Context c) {
        try {
            ResolveInfo ri = c.getPackageManager().resolveActivity(
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME),
                    PackageManager.MATCH_DEFAULT_ONLY);
            // True only when the resolved default HOME activity belongs to this package; a null
            // result, or one without activityInfo, counts as not default.
            return ri != null && ri.activityInfo != null
                    && c.getPackageName().equals(ri.activityInfo.packageName);
        } catch (Exception e) { return true; } // unsure → don't force
    }
    public final boolean hasScreenshotCapability() {
        // Needs API 30 (R), the recent-shots preference, and the screenshot capability granted in
        // the service info.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R || !AppearancePrefs.isRecentShotsEnabled(this)) return false;
        AccessibilityServiceInfo info = getServiceInfo();
        return info != null && (info.getCapabilities()
                & AccessibilityServiceInfo.CAPABILITY_CAN_TAKE_SCREENSHOT) != 0;
    }
    /**
     * Uptime of the last screenshot request, for the 800 ms throttle.
     */
    public long lastScreenshotTime;

    /**
     * Screenshots the current foreground window (the whole screen below API 34) and hands
     * {@code action} to the screenshot callback. Runs {@code action} right away when no
     * screenshot is taken.
     */
    public final void takeScreenshotThen(DispatchTask action) {
        // Read foreground state NOW, on the accessibility thread; the callback runs on our
        // executor thread a moment later and could read values that belong to another app.
        final String pkg = currentPackage;
        final int windowId = currentWindowId;
        long now = SystemClock.uptimeMillis();
        // Every skip path still runs action, so callers never lose it. Example: last shot at 10000
        // ms, a call at 10500 ms gives 500 < 800, so there is no screenshot and action runs at
        // once.
        if (MainActivity.cacheReady || !hasScreenshotCapability() || !isRemappablePackage(pkg)
                || now - lastScreenshotTime < 800) { if (action != null) action.run(); return; }
        // Stamped before the capture starts, so a capture that throws still counts toward the
        // throttle.
        lastScreenshotTime = now;
        try {
            ScreenshotCallback sc = new ScreenshotCallback(pkg, action);
            // A window-scoped capture needs API 34 and a window id from a state event; with id -1
            // it falls through to a full-screen capture.
            if (Build.VERSION.SDK_INT >= 34 && windowId >= 0) { takeScreenshotOfWindow(windowId, executor, sc); return; }
            ScreenshotHelper.captureScreenshot(this, executor, sc);  // full-screen below 34
        } catch (Throwable t) { if (action != null) action.run(); }
    }

    /**
     * The explicit class keeps the HOME category from resolving to another launcher or a chooser.
     * NEW_TASK is required when starting from a service, and SINGLE_TOP reuses an instance already
     * on top. Failures are ignored.
     */
    public final void openHome() {
        try {
            startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                    .setClass(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        } catch (Exception ignored) { }
    }

    public long holdStartTime;
    public int holdTicks;
    /**
     * Music volume recorded 500 ms into a volume-key hold (RemapServiceTask 0), -1 without an
     * AudioManager; the hold's volume steps (VolumeRunnable) count from it.
     */
    public int lastEventTime = -1;

    /**
     * Registered at most once per instance; receiverRegistered also limits unregistering to a
     * registration that succeeded.
     */
    public final ScreenOnReceiver screenOnReceiver = new ScreenOnReceiver(this);
    public boolean receiverRegistered;

    @Override
    public final void onServiceConnected() {
        connected = true;
        instance = this;
        if (!receiverRegistered) {
            // The flag is set only after registerReceiver returns, so a failed registration is
            // never unregistered.
            try { registerReceiver(screenOnReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
                  receiverRegistered = true; }
            catch (Exception ignored) { }
        }
        // Key watcher thread, started once per service lifetime.
        if (AdbHelper.isAdbSupported()
                && keyWatchStarted.getAndSet(false)) {
            final Context app = getApplicationContext();
            new Thread(new DispatchTask(this, app, 7), "key-watch").start();
        }
        if (BootReceiver.isLaunchOnBootEnabled(this)) {
            // Runs 800 ms after connecting, and only with launch-on-boot enabled.
            mainHandler.postDelayed(new RemapServiceTask(this, 2), 800L);
        }
    }

    /**
     * True means the key watcher may still be started. getAndSet(false) lets exactly one connect
     * through, and onDestroy sets it back.
     */
    public final AtomicBoolean keyWatchStarted = new AtomicBoolean(true);

    /**
     * Kept as fields because removeCallbacks matches by object; a freshly built Runnable would
     * never cancel a pending post.
     */
    public final VolumeRunnable hideOverlayRunnable = new VolumeRunnable(this, 0);
    public final VolumeRunnable hideOverlayRunnableAlt = new VolumeRunnable(this, 1);
    public final VolumeRunnable stockLauncherCheck = new VolumeRunnable(this, 2);
    public final RemapServiceTask overrideLauncherRunnable = new RemapServiceTask(this, 1);

    /** Is {@code pkg} an ordinary launchable app (not us, system UI, a stock launcher or an IME)? */
    public final boolean isRemappablePackage(String pkg) {
        // Null or empty names, this app, system UI, stock launchers and packages containing
        // ".inputmethod" or ".ime" are rejected before PackageManager is asked.
        if (pkg != null && !pkg.isEmpty() && !pkg.equals(getPackageName())
                && !pkg.startsWith("com.android.systemui") && !isLauncherPackage(pkg)
                && !pkg.contains(".inputmethod") && !pkg.contains(".ime")) {
            PackageManager pm = getPackageManager();
            // Past those checks the package must still have a leanback or a regular launch intent.
            return pm.getLeanbackLaunchIntentForPackage(pkg) != null
                    || pm.getLaunchIntentForPackage(pkg) != null;
        }
        return false;
    }

    /** Performs a remap action: "app:&lt;pkg&gt;", "launcher:&lt;feature&gt;" or one of the named actions. */
    public final void runAction(String v) {
        // Any exception is swallowed at the end, including the one a null v throws at startsWith.
        try {
            if (v.startsWith("app:")) {
                // substring(4) drops "app:", and the leanback intent is preferred. When neither
                // intent exists nothing happens.
                Intent i = getPackageManager().getLeanbackLaunchIntentForPackage(v.substring(4));
                if (i == null) i = getPackageManager().getLaunchIntentForPackage(v.substring(4));
                if (i != null) { startActivity(i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)); return; }
            } else if (v.equals("launcher:cc") && (ControlCenterOverlay.instance != null
                        || !MainActivity.cacheReady)) {
                // Toggle the Control Center overlay; fall back to the launcher page if it can't be shown.
                ControlCenterOverlay shown = ControlCenterOverlay.instance;
                // Pressing the mapped key while the overlay is up dismisses it.
                if (shown != null) {
                    shown.dismiss();
                } else {
                    ControlCenterOverlay overlay = new ControlCenterOverlay(this);
                    // Published before showControlCenter() so onKeyEvent routes keys to it. If it throws,
                    // it is dismissed and the "cc" quick toggle runs instead.
                    ControlCenterOverlay.instance = overlay;
                    try {
                        overlay.showControlCenter();
                    } catch (Exception e) {
                        Log.w("tvos", "Control Center overlay failed", e);
                        overlay.dismiss();
                        QuickToggles.toggleSetting(overlay.themedContext, "cc");
                    }
                }
            } else if (v.startsWith("launcher:")) {
                // Also taken for "launcher:cc" when no overlay is shown and
                // MainActivity.cacheReady is true; substring(9) drops "launcher:".
                QuickToggles.toggleSetting(this, v.substring(9));
            } else {
                switch (v) {
                    case "back": performGlobalAction(GLOBAL_ACTION_BACK); break;
                    case "home": performGlobalAction(GLOBAL_ACTION_HOME); break;
                    case "recents": {
                        // Posted as a fallback in case the screenshot callback never runs it.
                        RemapServiceTask showRecents = new RemapServiceTask(this, 3);
                        // A one-element array serves as a mutable flag. The same task object is
                        // both posted after 600 ms and handed to takeScreenshotThen, so both paths
                        // share it.
                        boolean[] done = {false};
                        DispatchTask openRecent = new DispatchTask(done, showRecents, 8);
                        mainHandler.postDelayed(openRecent, 600L);
                        takeScreenshotThen(openRecent);
                        break;
                    }
                    case "notifications": performGlobalAction(GLOBAL_ACTION_NOTIFICATIONS); break;
                    case "quicksettings": performGlobalAction(GLOBAL_ACTION_QUICK_SETTINGS); break;
                    case "powermenu": performGlobalAction(GLOBAL_ACTION_POWER_DIALOG); break;
                    case "screenshot":
                        // Needs API 28 (P) and does nothing on older versions.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                            performGlobalAction(GLOBAL_ACTION_TAKE_SCREENSHOT);
                        break;
                    case "sleep": {
                        RemapService svc = instance;
                        // Also needs API 28, and does nothing without a connected instance.
                        if (svc != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                            svc.performGlobalAction(GLOBAL_ACTION_LOCK_SCREEN);
                        break;
                    }
                    case "settings": startActivity(new Intent(Settings.ACTION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)); break;
                    case "assistant": startActivity(new Intent(Intent.ACTION_VOICE_COMMAND).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)); break;
                    case "playpause": {
                        AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
                        // DOWN and UP share one timestamp so receivers see one complete press; a
                        // lone DOWN would leave the key held.
                        long t = SystemClock.uptimeMillis();
                        am.dispatchMediaKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, 0));
                        am.dispatchMediaKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, 0));
                        break;
                    }
                    case "mute": {
                        AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
                        // ADJUST_TOGGLE_MUTE needs API 23, and flag 1 is FLAG_SHOW_UI. Below 23
                        // the stream is muted when its volume is above 0 and unmuted at 0.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                            am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_TOGGLE_MUTE, 1);
                        else
                            am.setStreamMute(AudioManager.STREAM_MUSIC, am.getStreamVolume(AudioManager.STREAM_MUSIC) > 0);
                        break;
                    }
                    case "wifi": startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)); break;
                    case "bluetooth": startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)); break;
                    case "display": startActivity(new Intent(Settings.ACTION_DISPLAY_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)); break;
                    case "appsettings": startActivity(new Intent(Settings.ACTION_APPLICATION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)); break;
                    case "sound": startActivity(new Intent(Settings.ACTION_SOUND_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)); break;
                    case "accessibility": startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)); break;
                }
            }
        } catch (Exception ignored) { }
    }

    @Override
    public final void onInterrupt() { }

    /**
     * Single thread, so screenshot callbacks run one at a time and off the main thread.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    public final boolean onKeyEvent(KeyEvent event) {
        // Returning true consumes the key, and the foreground app never sees it.
        int c = event.getKeyCode();
        if (LauncherUtils.ready) {
            // Key capture: every non-confirm key goes to the waiting listener instead of the apps.
            ActivityCallbacks listener = LauncherUtils.sharedFontCache;
            if (listener != null && !LauncherUtils.isConfirmKey(c)) {
                // Only the first DOWN is reported; repeats and UP are still consumed.
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                    // Remembered so the rest of this press is swallowed after capturing ends.
                    pressedKeyCode = c;
                    lastKeyTime = SystemClock.uptimeMillis();
                    mainHandler.post(new UiTaskRunnable(c, 10, listener));
                }
                return true;
            }
        } else {
            if (c == pressedKeyCode) {
                // Swallow the rest of the captured press. ACTION_UP clears it; after five
                // seconds it is cleared too, so a lost UP can't block the key forever.
                if (event.getAction() == KeyEvent.ACTION_UP
                        || SystemClock.uptimeMillis() - lastKeyTime > 5000) {
                    pressedKeyCode = -1;
                }
                return true;
            }
            // BACK or HOME dismisses the overlay on DOWN. HOME is not in the D-pad list below, so
            // it carries on to the remap and home handling.
            if (ControlCenterOverlay.instance != null && (c == KeyEvent.KEYCODE_BACK || c == KeyEvent.KEYCODE_HOME)) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    ControlCenterOverlay shown = ControlCenterOverlay.instance;
                    if (shown != null) {
                        shown.dismiss();
                    }
                }
                // Don't let BACK reach the foreground app
                if (c == KeyEvent.KEYCODE_BACK) return true;
            }

            ControlCenterOverlay overlay = ControlCenterOverlay.instance;
            if (overlay != null
                    && (c == KeyEvent.KEYCODE_DPAD_UP || c == KeyEvent.KEYCODE_DPAD_DOWN
                     || c == KeyEvent.KEYCODE_DPAD_LEFT || c == KeyEvent.KEYCODE_DPAD_RIGHT
                     || c == KeyEvent.KEYCODE_DPAD_CENTER || c == KeyEvent.KEYCODE_ENTER)) {
                // Route D-pad keys into the overlay's own view tree
                if (overlay.overlayView != null) {
                    if (!overlay.overlayView.hasFocus() && overlay.overlayView.findFocus() == null) {
                        // Nothing focused yet: focus the first grid item
                        View grid = overlay.overlayView.findViewById(R.id.ccGrid);
                        if (grid instanceof ViewGroup && ((ViewGroup) grid).getChildCount() > 0) {
                            ((ViewGroup) grid).getChildAt(0).requestFocus();
                        }
                    }

					// CENTER and ENTER keep dir at 0 and are dispatched to the overlay's views
					// instead.
					int dir = 0;
					switch (event.getKeyCode()) {
						case KeyEvent.KEYCODE_DPAD_UP:      dir = View.FOCUS_UP; break;
						case KeyEvent.KEYCODE_DPAD_DOWN:    dir = View.FOCUS_DOWN; break;
						case KeyEvent.KEYCODE_DPAD_LEFT:    dir = View.FOCUS_LEFT; break;
						case KeyEvent.KEYCODE_DPAD_RIGHT:   dir = View.FOCUS_RIGHT; break;
					}

					if (dir != 0) {
						if (event.getAction() == KeyEvent.ACTION_DOWN) {
								View current = overlay.overlayView.findFocus();
								// At an edge focusSearch finds nothing or the same view; the key
								// is still consumed and focus stays put.
								View nextFocus = current != null ? current.focusSearch(dir) : null;
								if (nextFocus != null && nextFocus != current) {
									nextFocus.requestFocus();
									return true; 
								}
							}
							// the UP half is consumed as well
							return true;
					} else {
						// Both DOWN and UP are dispatched so a click completes.
						overlay.overlayView.dispatchKeyEvent(event);
						return true;
					}
                }
            } else {
                // Only the first BACK DOWN screenshots the app being left. The key is not consumed
                // here and still goes through the remap lookup.
                if (c == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getRepeatCount() == 0)
                    takeScreenshotThen(null);

                // Confirm keys are never remapped.
                if (!LauncherUtils.isConfirmKey(c)) {
                    // Keyed by "k" plus the key code, e.g. "k4" for BACK, and read on every key
                    // event.
                    String action = getSharedPreferences("remaps", MODE_PRIVATE).getString("k" + c, null);
                    // Unmapped Home: screenshot the foreground app, then bring up the launcher
                    // (or recents on a quick double press, when enabled).
                    if (action == null && c == KeyEvent.KEYCODE_HOME) {
                        // The DOWN of HOME is consumed too; only UP acts.
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            Log.i("tvos", "Home caught");
                            long now = SystemClock.uptimeMillis();
                            // A double press is a second UP within 450 ms: UPs at 1000 and 1300
                            // give 300 < 450, so recents opens. Resetting to 0 makes a third press
                            // start over. With the preference off, every press goes home.
                            if (getSharedPreferences("appearance", MODE_PRIVATE).getBoolean("home_double_recents", false)
                                    && now - lastHomeTime < 450) {
                                lastHomeTime = 0;
                                runAction("recents");
                            } else {
                                lastHomeTime = now;
                                RemapServiceTask goHome = new RemapServiceTask(this, 2);
                                boolean[] done = {false};
                                DispatchTask openHome = new DispatchTask(done, goHome, 8);
                                mainHandler.postDelayed(openHome, 600);
                                takeScreenshotThen(openHome);
                            }
                            return true;
                        }
                        return true;
                    }
                    if (action != null) {
                        // Runs only on the first DOWN; repeats and UP are consumed so the app
                        // never sees the key.
                        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                            Log.i("tvos", "Remapped key " + c + " -> " + action);
                            runAction(action);
                        }
                        return true;
                    }
                }
            }
        }
		// Reached for unmapped keys, confirm keys, and D-pad keys while the overlay has no view.
		return false;
    }

    /**
     * -1 means no captured press to swallow.
     */
    public int pressedKeyCode = -1;
    public long lastKeyTime;
    public long lastHomeTime;
    public int heldKey;

    /**
     * Each call first cancels both pending hide runnables. A press posts RemapServiceTask(this, 0)
     * at 500 ms and hideOverlayRunnable at 1000 ms. A release clears heldKey only when it is the
     * key being held.
     */
    public final void setKeyHeld(int code, boolean held) {
		mainHandler.removeCallbacks(hideOverlayRunnable);
		mainHandler.removeCallbacks(hideOverlayRunnableAlt);
		if (held) {
			heldKey = code;
			holdStartTime = SystemClock.uptimeMillis();
			
			mainHandler.postDelayed(new RemapServiceTask(this, 0), 500L);
			mainHandler.postDelayed(hideOverlayRunnable, 1000L);
			return;
		}
		if (heldKey == code) heldKey = 0;
    }

    /**
     * The TV woke up (ScreenOnReceiver): with launch-on-boot on, the launcher comes to the front,
     * as it does when the service connects after boot.
     */
    public final void onScreenOn() {
        if (BootReceiver.isLaunchOnBootEnabled(this)) {
            mainHandler.postDelayed(new RemapServiceTask(this, 2), 800L);
        }
    }

    @Override
    public final void onDestroy() {
        connected = false;
        instance = null;
        keyWatchStarted.set(true); // so the next connect starts the key watcher again
        executor.shutdown();
        if (receiverRegistered) {
            try { unregisterReceiver(screenOnReceiver); }
            catch (Exception ignored) { }
            receiverRegistered = false;
        }
        super.onDestroy();
    }

    @Override
    public final void onAccessibilityEvent(AccessibilityEvent event) {
        // Only window-state changes with both a package and a class name count; any other event
        // leaves the stored foreground state as it was.
        if (event == null) return;
		int type = event.getEventType();
		if (type != AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) return;
		CharSequence className = event.getClassName();
		CharSequence pkg = event.getPackageName();
		if (className == null || pkg == null) return;
        String pkgName = pkg.toString();
		currentPackage = pkgName;
        // The overlay is dismissed when another app comes forward or MainActivity itself does;
        // other windows of this package keep it.
        if (ControlCenterOverlay.instance != null
                && (!pkgName.equals(getPackageName())
                        || MainActivity.class.getName().contentEquals(className))) {
            ControlCenterOverlay overlay = ControlCenterOverlay.instance;
            if (overlay != null) overlay.dismiss();
        }
        // takeScreenshotThen uses this for the window-scoped capture.
        currentWindowId = event.getWindowId();
		Handler m = mainHandler;
		// Every window change restarts the 5 s check, which is armed only while a remappable app
		// is in the foreground and screenshots are possible.
		m.removeCallbacks(stockLauncherCheck);
		if (hasScreenshotCapability() && isRemappablePackage(currentPackage))
			m.postDelayed(stockLauncherCheck, 5000L);
        currentClassName = className.toString();
        // Cancelled on every window change, so leaving a stock launcher before the delay ends also
        // cancels the override.
        m.removeCallbacks(overrideLauncherRunnable);
        // Recovery and FallbackHome windows get a longer 1200 ms delay and skip the launcher test
        // below.
        if (isRecoveryActivity(currentPackage, currentClassName)) {
            m.postDelayed(overrideLauncherRunnable, 1200L);
            return;
        }
        // Bring the launcher back over a stock launcher when overriding is on (or launch-on-boot).
        if ((getSharedPreferences("appearance", MODE_PRIVATE)
                    .getBoolean("override_stock_launcher", true)
                    || BootReceiver.isLaunchOnBootEnabled(this))
                && isLauncherPackage(currentPackage))
            m.postDelayed(overrideLauncherRunnable, 400L);
    }

}
