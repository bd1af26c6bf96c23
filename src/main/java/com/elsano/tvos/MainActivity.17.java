package com.elsano.tvos;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import unnamed.AdbHelper;
import unnamed.AppearancePrefs;
import unnamed.AudioActionTask;
import unnamed.AudioAdjustTask;
import unnamed.AudioCompat;
import unnamed.BrightnessAdjuster;
import unnamed.ContentController;
import unnamed.ControlTile;
import unnamed.IntentLaunchTask;
import unnamed.Interpolators;
import unnamed.ItemListener;
import unnamed.MenuActionTask;
import unnamed.ScheduledTickTask;
import unnamed.ServiceActionTask;
import unnamed.SettingsActionTask;
import unnamed.SwitcherLoadTask;
import unnamed.SwitcherView;
import unnamed.TileTag;
import unnamed.ValueAnimatorListener;
import unnamed.ViewTask;
import unnamed.WallpaperHelper;

public class MainActivity extends Activity implements ItemListener {
    /**
     * Static, so this value is shared by every instance of the activity and outlives any single
     * one.
     */
    public static String activeSource;
    public static int selectedIndex;
    /**
     * A cubic Bezier with control points (0.2, 0.8) and (0.2, 1.0): it moves quickly at first and
     * settles slowly into the end.
     */
    public static final PathInterpolator standardInterpolator = new PathInterpolator(0.2F, 0.8F, 0.2F, 1.0F);
    public boolean expanded;
    public ValueAnimator shiftAnimator;
    public TextView titleView;
    public float shiftAmount;
    public int shiftGeneration;
    public boolean panelOpen;
    public LinearLayout bottomPanel;
    public float gestureStart;
    public String highlightKey;
    public boolean ready;
    public SwitcherView switcherView;
    public int pageIndex;
    public volatile long switcherLoadGeneration;
    public TextView subtitleView;
    public Boolean cachedBoolean;
    public RecyclerView recyclerView;
    public FrameLayout contentFrame;
    public View controlCenterView;
    public boolean isLoaded;
    public long animStartTime;
    public int scrollSpeed;
    public ContentController contentController;
    public boolean frameRequested;
    public ImageView backdropImage;
    public float dimAmount;
    public long lastScrollTime;
    public int captureGeneration;
    public boolean articleMode;
    public LinearLayout bottomBar;
    /**
     * A value of -1 means nothing in the bottom panel is focused; closePanels resets it to this.
     */
    public int focusIndex = -1;
    public String wifiName = "";
    /**
     * A single thread, so submitted tasks run one at a time in the order they were submitted.
     */
    public final ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();
    /**
     * Volatile so that threads other than the main thread see changes.
     */
    public volatile boolean active = true;
    /**
     * Posts run on the main thread, where views may be touched.
     */
    public final Handler uiHandler = new Handler(Looper.getMainLooper());
    public final ScheduledTickTask aerialRunnable = new ScheduledTickTask(this, 2);
    public final ArrayList rows = new ArrayList<>();
    public String weatherLabel = "";
    /**
     * Starts at the largest int so that the first real index compared against it is always
     * smaller.
     */
    public int firstFocusableIndex = Integer.MAX_VALUE;
    public final ArrayList loadQueue = new ArrayList<>();

    // Builds the control-center tile for the given key.
    public final ControlTile createTile(String key) {
        int i = 0;
        ControlTile tile = new ControlTile();
        String sceneLabel = null;
        switch (key) {
            case "statusbar":
                tile.iconRes = R.drawable.ic_statusbar;
                tile.title = "Status Bar";
                tile.subtitle = getString(AppearancePrefs.isEnabled(this, "statusbar") ? R.string.state_on
                        : R.string.state_off);
                tile.action = new SettingsActionTask(this, 7);
                return tile;
            case "st_dock":
                tile.iconRes = R.drawable.ic_apps;
                tile.title = "Dock Style";
                tile.action = new MenuActionTask(this, 2);
                return tile;
            case "st_home":
                tile.iconRes = R.drawable.ic_poster;
                tile.title = "Home Screen";
                tile.action = new SettingsActionTask(this, 12);
                return tile;
            case "st_wifi":
                tile.iconRes = R.drawable.ic_wifi;
                tile.title = "Wi-Fi Settings";
                tile.action = new SettingsActionTask(this, 18);
                return tile;
            case "st_developer":
                tile.iconRes = R.drawable.ic_terminal;
                tile.title = "Developer Options";
                tile.action = new SettingsActionTask(this, 26);
                return tile;
            case "standby":
                tile.iconRes = R.drawable.ic_standby;
                tile.title = getString(R.string.cc_standby);
                tile.action = new SettingsActionTask(this, 3);
                return tile;
            case "st_recents":
                tile.iconRes = R.drawable.ic_recents;
                tile.title = "Recent Apps";
                tile.action = new MenuActionTask(this, 0);
                return tile;
            case "inputs":
                tile.iconRes = R.drawable.ic_input;
                tile.title = getString(R.string.inputs);
                tile.action = new MenuActionTask(this, 5);
                return tile;
            case "st_restore":
                tile.iconRes = R.drawable.ic_restore;
                tile.title = "Restore Settings";
                tile.action = new MenuActionTask(this, 8);
                return tile;
            case "livetv":
                {
                    Intent intent = liveTvIntent();
                    // With no live TV intent the tile is still built but marked disabled and given
                    // no action.
                    if (intent != null) {
                        tile.iconRes = R.drawable.ic_livetv;
                        tile.title = getString(R.string.live_tv);
                        tile.action = new IntentLaunchTask(this, intent, 0);
                        return tile;
                    }
                    tile.iconRes = R.drawable.ic_livetv;
                    tile.title = getString(R.string.live_tv);
                    tile.disabled = true;
                    return tile;
                }
            case "st_adb":
                tile.iconRes = R.drawable.ic_terminal;
                tile.title = "ADB Tools";
                // The action is set even when ADB is not available; only the disabled flag
                // reflects availability.
                tile.disabled = !AdbHelper.isAvailable();
                tile.action = new SettingsActionTask(this, 17);
                return tile;
            case "st_vpn":
                tile.iconRes = R.drawable.ic_vpn;
                tile.title = "VPN";
                tile.action = new SettingsActionTask(this, 20);
                return tile;
            case "volume":
                {
                    // The "audio" string is the Context.AUDIO_SERVICE name.
                    AudioManager audioManager = (AudioManager) getSystemService("audio");
                    tile.iconRes = R.drawable.ic_sound;
                    tile.title = "Volume";
                    // With no AudioManager the tile has neither action. Below API 23 it can still
                    // be adjusted but has no action.
                    if (audioManager != null) {
                        tile.adjustAction = new AudioAdjustTask(audioManager, 1);
                        if (Build.VERSION.SDK_INT >= 23) {
                            tile.action = new AudioActionTask(audioManager, 2);
                        }
                    }
                    // This break and the one for "mute" are the only ways to reach the final
                    // return; every other case returns on its own.
                    break;
                }
            case "slideshow":
                {
                    tile.iconRes = R.drawable.ic_refresh;
                    tile.title = "Scene Slideshow";
                    Bitmap bitmap = WallpaperHelper.cachedBitmap;
                    tile.subtitle = getString(getSharedPreferences("appearance", 0).getBoolean("wp_depth_show", false)
                            ? R.string.state_on : R.string.state_off);
                    tile.action = new SettingsActionTask(this, 9);
                    return tile;
                }
            case "st_debloat":
                tile.iconRes = R.drawable.ic_delete;
                tile.title = "TV Debloat";
                tile.action = new SettingsActionTask(this, 16);
                return tile;
            case "st_display":
                tile.iconRes = R.drawable.ic_display;
                tile.title = "Display Settings";
                tile.action = new SettingsActionTask(this, 22);
                return tile;
            case "st_wallpaper":
                tile.iconRes = R.drawable.ic_backdrop;
                tile.title = "Wallpaper";
                tile.action = new SettingsActionTask(this, 11);
                return tile;
            case "screensaver":
                tile.iconRes = R.drawable.ic_poster;
                tile.title = "Screensaver";
                tile.subtitle = getString(getSharedPreferences("appearance", 0).getBoolean("aerial_on", false)
                        ? R.string.state_on : R.string.state_off);
                tile.action = new MenuActionTask(this, 12);
                return tile;
            case "add":
                tile.iconRes = R.drawable.ic_add;
                tile.title = "Add";
                return tile;
            case "cast":
                {
                    PackageManager packageManager = getPackageManager();
                    // Leaving this block without returning means an AirPlay receiver is installed.
                    airplayFound: {
                        try {
                            packageManager.getPackageInfo("com.tcl.airplay2", 0);
                        } catch (PackageManager.NameNotFoundException e) {
                            if (packageManager.resolveActivity(new Intent()
                                    .setClassName("com.mediatek.AirplayAPK", "com.mediatek.activity.TVActivity"), 0)
                                    == null) {
                                for (ResolveInfo info : packageManager.queryIntentActivities(new Intent("android.intent.action.MAIN")
                                        .addCategory("android.intent.category.LEANBACK_LAUNCHER"), 0)) {
                                    // The package name and the visible label are joined and
                                    // lowercased with Locale.ROOT, so a match on "airplay",
                                    // "airscreen" or "airreceiver" in either one counts, whatever
                                    // the device language.
                                    String label = (info.activityInfo.packageName + " " + info.loadLabel(packageManager))
                                            .toLowerCase(Locale.ROOT);
                                    if (!label.contains("airplay") && !label.contains("airscreen")
                                            && !label.contains("airreceiver")) {
                                        continue;
                                    }
                                    break airplayFound;
                                }
                                tile.iconRes = R.drawable.ic_cast;
                                tile.title = getString(R.string.cast);
                                tile.action = new MenuActionTask(this, 19);
                                return tile;
                            }
                        }
                    }
                    tile.iconRes = R.drawable.ic_airplay;
                    tile.title = getString(R.string.airplay);
                    tile.action = new MenuActionTask(this, 18);
                    return tile;
                }
            case "dark":
                tile.iconRes = R.drawable.ic_darkmode;
                tile.title = getString(R.string.dark_mode);
                tile.action = new MenuActionTask(this, 20);
                return tile;
            case "mute":
                {
                    AudioManager audioManager = (AudioManager) getSystemService("audio");
                    // On API 23 and up the mute state comes from AudioCompat; below that, a music
                    // stream (3, STREAM_MUSIC) volume of zero counts as muted. A missing
                    // AudioManager reads as not muted.
                    int muted = audioManager != null && (Build.VERSION.SDK_INT >= 23 ? AudioCompat.isMuted(audioManager)
                            : audioManager.getStreamVolume(3) == 0) ? 1 : i;
                    tile.iconRes = R.drawable.ic_sound;
                    tile.title = "Mute";
                    tile.subtitle = getString(muted != 0 ? R.string.state_on : R.string.state_off);
                    // Without an AudioManager or below API 23, the tile gets no action and leaves
                    // the switch by the break, so it is returned display-only.
                    if (audioManager != null && Build.VERSION.SDK_INT >= 23) {
                        tile.action = new ServiceActionTask(this, audioManager, 11);
                        return tile;
                    }
                    break;
                }
            case "recs":
                tile.iconRes = R.drawable.ic_cw;
                tile.title = "Recommendations";
                tile.subtitle = getString(!AppearancePrefs.hidesRecommendations(AppearancePrefs.getBackdropSource(this))
                        ? R.string.state_on : R.string.state_off);
                tile.action = new SettingsActionTask(this, 6);
                return tile;
            case "wifi":
                {
                    // The application context is used for WifiManager, which avoids holding the
                    // activity through the system service on older Android releases.
                    WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService("wifi");
                    tile.iconRes = R.drawable.ic_wifi;
                    tile.title = getString(R.string.wifi);
                    // When Wi-Fi is on, the subtitle is the cached wifiName, which starts as ""
                    // until it is filled in.
                    tile.subtitle = wifiManager != null && wifiManager.isWifiEnabled() ? wifiName
                            : getString(R.string.state_off);
                    tile.action = new SettingsActionTask(this, 13);
                    return tile;
                }
            case "st_datetime":
                tile.iconRes = R.drawable.ic_clock;
                tile.title = "Date & Time";
                tile.action = new SettingsActionTask(this, 25);
                return tile;
            case "glass":
                {
                    boolean liquid = AppearancePrefs.isLiquidGlass(this);
                    tile.iconRes = R.drawable.ic_glass;
                    tile.title = "Glass Style";
                    tile.subtitle = getString(liquid ? R.string.glass_liquid : R.string.glass_frosted);
                    tile.action = new SettingsActionTask(this, 5);
                    return tile;
                }
            case "scene":
                {
                    int sceneReady = WallpaperHelper.isDepthScene(WallpaperHelper.currentSource(this))
                            && "wallpaper".equals(AppearancePrefs.getBackdropSource(this)) ? 1 : 0;
                    tile.iconRes = R.drawable.ic_backdrop;
                    tile.title = "Next Scene";
                    tile.subtitle = sceneReady == 0 ? "Pick a Depth Scene first" : sceneLabel;
                    tile.action = new MenuActionTask(this, 13);
                    return tile;
                }
            case "sound":
                tile.iconRes = R.drawable.ic_sound;
                tile.title = "Sound";
                tile.action = new MenuActionTask(this, 15);
                return tile;
            case "st_standby":
                tile.iconRes = R.drawable.ic_clock;
                tile.title = "StandBy Mode";
                tile.action = new SettingsActionTask(this, 14);
                return tile;
            case "st_storage":
                tile.iconRes = R.drawable.ic_folder;
                tile.title = "Storage";
                tile.action = new SettingsActionTask(this, 23);
                return tile;
            case "st_bluetooth":
                tile.iconRes = R.drawable.ic_bluetooth;
                tile.title = "Bluetooth Settings";
                tile.action = new SettingsActionTask(this, 19);
                return tile;
            case "st_location":
                tile.iconRes = R.drawable.ic_location;
                tile.title = "Location";
                tile.action = new MenuActionTask(this, 6);
                return tile;
            case "st_statusbar":
                tile.iconRes = R.drawable.ic_statusbar;
                tile.title = "Status & Weather";
                tile.action = new MenuActionTask(this, 1);
                return tile;
            case "st_system":
                tile.iconRes = R.drawable.ic_tune;
                tile.title = "All Settings";
                tile.action = new SettingsActionTask(this, 27);
                return tile;
            case "brightness":
                tile.iconRes = R.drawable.ic_lightmode;
                tile.title = "Brightness";
                tile.action = new SettingsActionTask(this, 4);
                tile.adjustAction = new BrightnessAdjuster(this);
                return tile;
            case "clock24":
                tile.iconRes = R.drawable.ic_timer;
                tile.title = "24-Hour Clock";
                tile.subtitle = getString(AppearancePrefs.is24HourClock(this) ? R.string.state_on : R.string.state_off);
                tile.action = new SettingsActionTask(this, 8);
                return tile;
            case "recents":
                tile.iconRes = R.drawable.ic_recents;
                tile.title = getString(R.string.recent_apps);
                tile.action = new MenuActionTask(this, 21);
                return tile;
            case "st_launcher":
                tile.iconRes = R.drawable.ic_dock;
                tile.title = "Default Launcher";
                tile.action = new SettingsActionTask(this, 29);
                return tile;
            case "weather":
                {
                    tile.iconRes = R.drawable.ic_weather;
                    tile.title = "Weather";
                    String weather = this.weatherLabel;
                    // A null or empty weatherLabel leaves the subtitle null, not empty.
                    tile.subtitle = weather != null && !weather.isEmpty() ? this.weatherLabel : null;
                    tile.action = new MenuActionTask(this, 10);
                    return tile;
                }
            case "st_about":
                tile.iconRes = R.drawable.ic_info;
                tile.title = "About";
                tile.action = new MenuActionTask(this, 9);
                return tile;
            case "st_glass":
                tile.iconRes = R.drawable.ic_glass;
                tile.title = "Glass Style Settings";
                tile.action = new MenuActionTask(this, 3);
                return tile;
            case "st_remap":
                tile.iconRes = R.drawable.ic_remote;
                tile.title = "Button Remap";
                tile.action = new SettingsActionTask(this, 15);
                return tile;
            case "st_sound":
                tile.iconRes = R.drawable.ic_sound;
                tile.title = "Sound Settings";
                tile.action = new SettingsActionTask(this, 21);
                return tile;
            case "st_appearance":
                tile.iconRes = R.drawable.ic_palette;
                tile.title = "Appearance";
                tile.action = new SettingsActionTask(this, 10);
                return tile;
            case "widgets":
                tile.iconRes = R.drawable.ic_cards;
                tile.title = "Widgets";
                tile.subtitle = getString(getSharedPreferences("appearance", 0).getBoolean("home_widgets", false)
                        ? R.string.state_on : R.string.state_off);
                tile.action = new MenuActionTask(this, 11);
                return tile;
            case "assistant":
                tile.iconRes = R.drawable.ic_assistant;
                tile.title = getString(R.string.assistant);
                tile.action = new MenuActionTask(this, 17);
                return tile;
            case "settings":
                tile.iconRes = R.drawable.ic_settings;
                tile.title = getString(R.string.settings);
                tile.action = new MenuActionTask(this, 14);
                return tile;
            case "st_topshelf":
                tile.iconRes = R.drawable.ic_poster;
                tile.title = "Top Shelf";
                tile.action = new MenuActionTask(this, 4);
                return tile;
            case "st_profile":
                tile.iconRes = R.drawable.ic_info;
                tile.title = "Profile";
                tile.action = new MenuActionTask(this, 7);
                return tile;
            case "st_general":
                tile.iconRes = R.drawable.ic_language;
                tile.title = "General";
                tile.action = new SettingsActionTask(this, 28);
                return tile;
            case "bluetooth":
                {
                    BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
                    tile.iconRes = R.drawable.ic_bluetooth;
                    tile.title = getString(R.string.bluetooth);
                    tile.subtitle = getString(defaultAdapter != null && defaultAdapter.isEnabled()
                            ? R.string.state_on : R.string.state_off);
                    tile.action = new SettingsActionTask(this, 24);
                    return tile;
                }
            // An unknown key falls back to a Display tile, so this method never returns null.
            default:
                tile.iconRes = R.drawable.ic_display;
                tile.title = getString(R.string.display);
                tile.action = new MenuActionTask(this, 16);
                return tile;
        }
        return tile;
    }

    // Animates the shift offset back to zero and fades out the backdrop image.
    public final void collapseShift() {
        // This is bumped on every call, even when nothing is expanded, so anything that saved an
        // earlier generation can see that a collapse happened since.
        shiftGeneration++;
        if (expanded && contentFrame != null) {
            ValueAnimator animator = shiftAnimator;
            if (animator != null) {
                // Cancel any running shift animation first so that only one animator drives the
                // offset.
                animator.cancel();
            }
            float from = expanded ? shiftAmount : 0.0F;
            // Cleared before the animator starts, so expanded already reads false during the whole
            // collapse animation.
            expanded = false;
            (shiftAnimator = ValueAnimator.ofFloat(from, 0.0F)).setDuration(220L);
            shiftAnimator.addUpdateListener(new ValueAnimatorListener(this, 1));
            shiftAnimator.start();
        }
        View backdrop = this.backdropImage;
        if (backdrop != null) {
            // Cancel any fade in progress so this 220 ms fade-out, which matches the shift
            // duration, is the one whose end action runs.
            backdrop.animate().cancel();
            this.backdropImage.animate().alpha(0.0F).setDuration(220L).setInterpolator(Interpolators.DEFAULT)
                    .withEndAction(new MenuActionTask(this, 22))
                    .start();
        }
    }

    // Reloads the switcher contents off the main thread; the generation lets stale loads be dropped.
    public final void loadSwitcher() {
        // Nothing is loaded until the switcher view exists.
        if (switcherView == null) {
            return;
        }
        // Each load gets a fresh number. The field is volatile so the load thread sees the latest
        // value when it compares against the one it was given.
        long generation = switcherLoadGeneration += 1L;
        // Every call starts a new thread. Earlier loads are not stopped and keep running alongside
        // it.
        new Thread(new SwitcherLoadTask(this, generation), "SwitcherLoad").start();
    }

    /**
     * Reports false when the view has not been created. A value of 0 is View.VISIBLE.
     */
    public final boolean isSwitcherVisible() {
        View view = switcherView;
        return view != null && view.getVisibility() == 0;
    }

    // Focuses the control-center tile with the given key, falling back to the first tile.
    public final void focusControlCenterTile(String key) {
        View controlCenter = this.controlCenterView;
        if (controlCenter != null) {
            // Rebind first so the grid holds current tiles before the key is searched for.
            bindControlCenter(controlCenter);
            // The ccGrid view must be a FrameLayout, or this cast throws.
            ViewGroup group = (FrameLayout) this.controlCenterView.findViewById(R.id.ccGrid);
            View view = null;
            View firstTile = null;
            for (int i = 0; i < group.getChildCount(); i++) {
                View childAt = group.getChildAt(i);
                // Only children tagged with a TileTag count as tiles; other children of the grid
                // are skipped.
                if (childAt.getTag() instanceof TileTag) {
                    if (firstTile == null) {
                        firstTile = childAt;
                    }
                    // If two tiles share a key, the later one wins.
                    if (key != null && key.equals(((TileTag) childAt.getTag()).key)) {
                        view = childAt;
                    }
                }
            }
            // A null or unmatched key focuses the first tile. With no tiles at all, nothing gets
            // focus.
            if (view == null) {
                view = firstTile;
            }
            if (view != null) {
                view.requestFocus();
            }
            if (view != null) {
                String highlight = highlightKey;
                // The highlight is posted so it runs after the focus change is applied. If the key
                // was not found, it lands on the fallback first tile.
                if (highlight != null && highlight.equals(key)) {
                    view.post(new ViewTask(view, 2));
                }
            }
        }
    }

    // Hides the bottom bar and panel immediately.
    public final void closePanels() {
        // A value of -1 means no item in the bottom panel has focus.
        focusIndex = -1;
        panelOpen = false;
        resetPanelState();
        if (isOverlayShown()) {
            hideOverlay();
        }
        // Pending animations are cancelled first; otherwise a fade-in still running could make the
        // bar or panel visible again after it is hidden here.
        bottomBar.animate().cancel();
        bottomPanel.animate().cancel();
        // A value of 8 is View.GONE. bottomBar and bottomPanel must already exist, or this method
        // throws.
        bottomBar.setVisibility(8);
        refreshDock();
        // Alpha is reset to 0 so the next time these views are shown, the fade-in starts from
        // fully transparent.
        bottomBar.setAlpha(0.0F);
        bottomPanel.setVisibility(8);
        bottomPanel.setAlpha(0.0F);
    }
}
