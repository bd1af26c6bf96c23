/*
 * Builds and shows the control center as a full-screen translucent window through WindowManager,
 * using a themed wrapper around the service's context. showControlCenter inflates the card, fills
 * its tile grid from the saved tile layout and pins the card to the top end. It then adds the
 * window invisible and fades it in. dismiss drops the view reference before removing the window,
 * so later calls do nothing. The three TILE_ arrays are read by index, and addStatusItem and the
 * action creators build rows and click callbacks for the card.
 */
package unnamed;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextClock;
import android.widget.TextView;

import com.elsano.tvos.MainActivity;
import com.elsano.tvos.R;
import com.elsano.tvos.RemapService;

/**
 * Control Center overlay. Shows a translucent full-screen window with the
 * control center card anchored at the top end, on top of other apps.
 */
public final class ControlCenterOverlay {

    /**
     * The fade-in in showControlCenter runs for this many milliseconds.
     */
    private static final long FADE_MS = 200L;

    /** Tile keys; the icon and title of each key share its index. */
    public static final String[] TILE_KEYS = {"glass", "recs", "statusbar", "clock24", "slideshow", "widgets",
            "screensaver", "scene", "st_appearance", "st_wallpaper", "st_home", "st_standby", "st_remap",
            "st_debloat", "st_adb", "st_wifi", "st_bluetooth", "st_vpn", "st_sound", "st_display", "st_storage",
            "st_datetime", "st_developer", "st_system", "st_general", "st_launcher", "st_recents", "st_statusbar",
            "st_dock", "st_glass", "st_topshelf", "st_location", "st_profile", "st_restore", "st_about"};
    /**
     * The three tile arrays must have the same length and order. Adding or removing a tile at one
     * index and not the others shifts the icon or title of every later tile.
     */
    public static final int[] TILE_ICONS = {R.drawable.ic_glass, R.drawable.ic_cw, R.drawable.ic_statusbar,
            R.drawable.ic_timer, R.drawable.ic_refresh, R.drawable.ic_cards, R.drawable.ic_poster,
            R.drawable.ic_backdrop, R.drawable.ic_palette, R.drawable.ic_backdrop, R.drawable.ic_poster,
            R.drawable.ic_clock, R.drawable.ic_remote, R.drawable.ic_delete, R.drawable.ic_terminal,
            R.drawable.ic_wifi, R.drawable.ic_bluetooth, R.drawable.ic_vpn, R.drawable.ic_sound,
            R.drawable.ic_display, R.drawable.ic_folder, R.drawable.ic_clock, R.drawable.ic_terminal,
            R.drawable.ic_tune, R.drawable.ic_language, R.drawable.ic_dock, R.drawable.ic_recents,
            R.drawable.ic_statusbar, R.drawable.ic_apps, R.drawable.ic_glass, R.drawable.ic_poster,
            R.drawable.ic_location, R.drawable.ic_info, R.drawable.ic_restore, R.drawable.ic_info};
    public static final String[] TILE_TITLES = {"Glass Style", "Recommendations", "Status Bar", "24-Hour Clock",
            "Scene Slideshow", "Widgets", "Screensaver", "Next Scene", "Appearance", "Wallpaper", "Home Screen",
            "StandBy Mode", "Button Remap", "TV Debloat", "ADB Tools", "Wi-Fi Settings", "Bluetooth Settings", "VPN",
            "Sound Settings", "Display Settings", "Storage", "Date & Time", "Developer Options", "All Settings",
            "General", "Default Launcher", "Recent Apps", "Status & Weather", "Dock Style", "Glass Style Settings",
            "Top Shelf", "Location", "Profile", "Restore Settings", "About"};

    public final RemapService service;
    // Views are inflated through this themed wrapper around the service.
    public final ContextThemeWrapper themedContext;
    public final WindowManager windowManager;
    /**
     * Scale factor used to turn every dp size in this class into pixels, e.g. 30 dp × 2.0 = 60 px.
     */
    public final float density;

    public CustomFrameLayout overlayView;
    public static ControlCenterOverlay instance = null;

    // ─── Theme toggle view reference ──────────────────────────────────
    public View themeToggleView;
    /**
     * Does nothing until themeToggleView has been assigned. After that it sets the selected state
     * and swaps the icon to match the current dark-mode setting.
     */
    public final void updateThemeToggle() {
        if (themeToggleView == null) return;
        boolean dark = AppearancePrefs.isDarkMode(themedContext);
        themeToggleView.setSelected(dark);
        // A toggle whose first child is not an ImageView only gets its selected state updated.
        if (themeToggleView instanceof ViewGroup
                && ((ViewGroup) themeToggleView).getChildAt(0) instanceof ImageView) {
            ImageView iv = (ImageView) ((ViewGroup) themeToggleView).getChildAt(0);
            iv.setImageResource(dark ? R.drawable.ic_darkmode : R.drawable.ic_lightmode);
        }
    }

    public ControlCenterOverlay(RemapService service) {
        new Handler(Looper.getMainLooper());
        this.service = service;
        this.themedContext =
            new ContextThemeWrapper(service, R.style.Theme_TvHome);
        this.windowManager = (WindowManager) service.getSystemService(android.content.Context.WINDOW_SERVICE);
        // Read once in the constructor, so a later display density change is not picked up by this
        // instance.
        this.density = service.getResources().getDisplayMetrics().density;
    }

    /**
     * Adds a status row (icon + title + optional status text + green dot)
     * to the given parent.
     */
    public final void addStatusItem(LinearLayout parent, int iconRes, String title, int status, Callback2 onClick) {
        // Rows are inflated with the parent for layout params but not attached. The row is added
        // only at the end, after its views are filled in.
        LayoutInflater inf = LayoutInflater.from(themedContext);
        View row = inf.inflate(R.layout.item_input, parent, false);
        ((ImageView) row.findViewById(R.id.icon)).setImageResource(iconRes);
        ((TextView) row.findViewById(R.id.title)).setText(title);
        TextView status2 = row.findViewById(R.id.status);
        View dot = row.findViewById(R.id.dot);

        // ── Status logic ────────────────────────────────────────────────
        // 0 = Connected, 2 = Not Connected, anything else hides the status
        boolean conn = (status == 0);
        boolean notConn = (status == 2);
        boolean showStatus = conn || notConn;

        status2.setVisibility(showStatus ? View.VISIBLE : View.GONE);
        if (conn) status2.setText(R.string.connected);
        else if (notConn) status2.setText(R.string.not_connected);
        // The green dot appears only for status 0. Status 2 shows the text without the dot.
        dot.setVisibility(conn ? View.VISIBLE : View.GONE);

        row.setOnClickListener(new ClickDispatcher(2, onClick));
        parent.addView(row);
    }

    public final void dismiss() {
        // The static reference is cleared only if it still points to this overlay, so dismissing
        // an older overlay leaves a newer one's reference intact.
        if (instance == this) instance = null;
        CustomFrameLayout v = overlayView;
        // The field is nulled before removal, so a second dismiss finds null and skips removeView.
        overlayView = null;
        if (v != null) {
            // Failures such as the view no longer being attached are swallowed so dismiss can
            // always finish.
            try { windowManager.removeView(v); } catch (Exception ignored) {}
        }
    }

    // ═══════════════════════════════════════════════════════════════════
    // Action creators
    // ═══════════════════════════════════════════════════════════════════

    /** Action that opens MainActivity with the given launcher action. */
    public final Callback2 createLauncherAction(String action) {
        // With FLAG_ACTIVITY_SINGLE_TOP, an existing MainActivity at the top of its task receives
        // the intent instead of a new instance being created.
        return wrapIntent(new Intent(themedContext, MainActivity.class)
            .putExtra("launcher_action", action)
            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    /** Wraps the given intent in a click action. */
    public final Callback2 wrapIntent(final Intent intent) {
        return new Callback2(this, new Callback2(this, intent, 5), 6);
    }

    // ═══════════════════════════════════════════════════════════════════

    public final void showControlCenter() {
        overlayView = new CustomFrameLayout(this, themedContext, 0);
        AppearancePrefs.isLiquidGlass(themedContext);
        // Clicks on the dimmed area outside the card are routed to a ClickDispatcher with code 3
        // and this overlay.
        overlayView.setOnClickListener(new ClickDispatcher(3, this));
        // The backdrop is black at alpha 0x40, about 25% opacity, so the apps underneath stay
        // visible through the translucent window.
        overlayView.setBackgroundColor(0x40000000);

        LayoutInflater inf = LayoutInflater.from(themedContext);
        View card = inf.inflate(R.layout.control_center, overlayView, false);

        TextClock clock = card.findViewById(R.id.ccTime);
        // The clock view is optional in the layout, so the time format is applied only when it
        // exists.
        if (clock != null) clock.setTransformationMethod(AppearancePrefs.timeTransformation);

        // Profile avatar button + icon size
        ImageView profileAvatar = card.findViewById(R.id.ccAvatar);
        // The avatar bitmap is requested at 30 dp in pixels, e.g. 45 px at density 1.5.
        profileAvatar.setImageBitmap(ProfileAvatar.getAvatarBitmap(themedContext, (int)(30 * density)));

        profileAvatar.setOnFocusChangeListener(new FocusScaleListener2(0));

        // Populate dynamic grid
        FrameLayout grid2 = card.findViewById(R.id.ccGrid);
        // The grid is built from the saved tile layout. OverlayTileHost passes tile actions back
        // to this overlay.
        ControlCenterTiles.populateGrid(
            themedContext, grid2, density, ControlCenterTiles.loadTileLayout(themedContext), new OverlayTileHost(this));

        // The card is 262 dp wide and only as tall as its content. At density 2.0 that is 524 px
        // wide, placed 48 px from the top and 90 px from the end edge.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
            (int)(262 * density),
            FrameLayout.LayoutParams.WRAP_CONTENT,
            Gravity.TOP | Gravity.END);
        lp.topMargin = (int)(24 * density);
        lp.setMarginEnd((int)(45 * density));
        overlayView.addView(card, lp);

        // The window covers the whole screen. TYPE_ACCESSIBILITY_OVERLAY windows can only be added
        // from an accessibility service's context, and TRANSLUCENT lets the dim backdrop blend
        // with what is below.
        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY,
            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
            PixelFormat.TRANSLUCENT);

        // Fade in
        overlayView.setAlpha(0f);
        // Alpha is set to 0 before the window is added, so the first frame is not drawn opaque
        // before the 200 ms fade to 1.
        windowManager.addView(overlayView, wlp);
        overlayView.animate().alpha(1f).setDuration(FADE_MS).start();

        // Focus first grid item
        if (grid2.getChildCount() > 0) {
            grid2.getChildAt(0).requestFocus();
        } else {
            profileAvatar.requestFocus();
        }
    }

}
