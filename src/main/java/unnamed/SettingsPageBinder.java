/*
 * Builds the rows of one settings screen, chosen by pageId, and saves the choices made from option
 * lists. An instance holds the activity and a page number. populate switches on that number and
 * adds headers, rows, toggles, descriptions and option lists to a SettingsPanel. Each row gets its
 * own action object bound to the activity, the panel and a further number. onSelected switches on
 * the same pageId to write a preference and refresh the part of the activity that reads it, and
 * accept shows a delivered bitmap in the activity's second background view.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;

import com.elsano.tvos.AdminReceiver;
import com.elsano.tvos.BootReceiver;
import com.elsano.tvos.MainActivity;
import com.elsano.tvos.R;
import com.elsano.tvos.RemapService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/** Fills settings pages and handles the choices made on them. */
public final class SettingsPageBinder implements BitmapSink, Callback, IntCallback {
    /**
     * Chooses the branch in both populate and onSelected, but the two switches read it
     * differently: pageId 10 builds the wallpaper page in populate and writes the dark schedule in
     * onSelected.
     */
    public final int pageId;
    /**
     * Every row action, preference read and refresh goes through this activity; the network page
     * also reads and writes its scan-state fields directly.
     */
    public final MainActivity activity;

    /**
     * Only stores the two values; nothing is read or built until populate, onSelected or accept is
     * called.
     */
    public SettingsPageBinder(MainActivity activity, int pageId) {
        this.pageId = pageId;
        this.activity = activity;
    }

    /**
     * Rows appear in the order they are added, so moving a call here moves the row on screen.
     * Values such as connection state, permissions and preferences are read once per call, so a
     * page shows the state at build time until it is populated again.
     */
    @Override
    public void populate(SettingsPanel panel) {
        // In populate, pages 1 to 9 and 11 have their own branch. Every other pageId, 10 included,
        // builds the wallpaper page.
        switch (pageId) {
            case 1: {
                MainActivity activity = this.activity;
                panel.appendItems(new SettingsActionTask(activity, panel, 14));
                panel.appendItems(new SettingsActionTask(activity, panel, 15));
                // clone gives a separate array, so replacing slot 0 with the localized system
                // label leaves the shared languageLabels array unchanged for its other readers.
                String[] languages = LanguageSettings.languageLabels.clone();
                languages[0] = activity.getString(R.string.language_system);
                panel.appendItems(new ActionRunner(1, panel, activity, languages));
                panel.appendItems(new SettingsActionTask(activity, panel, 16));
                break;
            }
            case 2:
                MainActivity.buildBackupMenu(this.activity, panel);
                break;
            case 3:
                MainActivity.buildShelfMenu(this.activity, panel);
                break;
            case 4: {
                MainActivity activity = this.activity;
                // Port and connection flag are read once here and used by the status row, the
                // Connect row and the Port row alike.
                int port = AdbHelper.getAdbPort(activity);
                boolean connected = AdbHelper.connected;
                View statusRow = panel.addItemView(R.drawable.ic_cast, connected ? "Connected" : "Not connected", "Port " + port, false);
                // GONE rather than INVISIBLE, so the row takes no space for the dot when not
                // connected.
                statusRow.findViewById(R.id.dot).setVisibility(connected ? View.VISIBLE : View.GONE);
                // The status row has no action, so it is made unfocusable and remote navigation
                // skips over it.
                statusRow.setFocusable(false);
                if (!connected) {
                    panel.addItem(R.drawable.ic_remote, "Connect", null, new SettingsActionTask(activity, panel, 25));
                    // Reconnect on its own once the TV has authorized this device before.
                    if (activity.getSharedPreferences("adb_tools", Context.MODE_PRIVATE).getBoolean("authorized", false)) {
                        AdbHelper.runAdbTools(activity, new PrefsActionHandler(activity, panel, 14));
                    }
                }
                panel.addNavItem(R.drawable.ic_info, "How to set it up", null, new TvSettingsActions(activity, 13));
                panel.addItem(R.drawable.ic_input, "Port", String.valueOf(port), new SettingsAction(activity, port, panel, 2));
                panel.addNavItem(R.drawable.ic_keyboard, "ADB commands", null, new TvSettingsActions(activity, 14));
                // The mode choice and its note appear only when this check returns 0; any other
                // result shows the fixed explanation in the else branch instead.
                if (PermissionUtils.checkWriteSecureSettings(activity) == 0) {
                    panel.addOptionItem(R.drawable.ic_terminal, "ADB Mode",
                            new String[]{"Persistent (ADB stays on)", "Secure (ADB on only while used)"}, AdbHelper.getAdbMode(activity),
                            null, new PrefsActionHandler(activity, panel, 15));
                    // Mode 1 gets the Secure text and any other value the Persistent text;
                    // getAdbMode is called again here rather than reusing the value given to the
                    // option row.
                    panel.addDescription(AdbHelper.getAdbMode(activity) == 1
                            ? "Secure: USB debugging is switched on for each task and off again a few seconds later. Features that watch the remote's keys through ADB stop while it is off."
                            : "Persistent: USB debugging stays on, so every ADB feature keeps working.");
                } else {
                    panel.addDescription("ADB Mode (Persistent or Secure) appears after \"Give tvOS system rights\" on the Full edition. This edition keeps ADB as you set it in Developer options.");
                }
                panel.addSectionHeader("Now possible");
                // The subtitle reads Done only when hasWriteSecureSettings returns 0, otherwise it
                // asks for this step first.
                panel.addItem(R.drawable.ic_setup, "Give tvOS system rights",
                        PermissionUtils.hasWriteSecureSettings(activity) == 0 ? "Done" : "Do this first", new SettingsActionTask(activity, panel, 27));
                panel.addItem(R.drawable.ic_apps, "Set tvOS as the default launcher", RemapService.isHomeDefault(activity) ? "Done" : null,
                        new SettingsActionTask(activity, panel, 28));
                panel.addSectionHeader("Release tvOS");
                panel.addItem(R.drawable.ic_shield, "Revoke all ADB rights", null, new SettingsActionTask(activity, panel, 29));
                panel.addDescription("Takes back what \"Give tvOS system rights\" granted. Reversible: run that again.");
                // The subtitle is the reverse of the row two items up: empty when this app is the
                // Home default, a note when it is not.
                panel.addItem(R.drawable.ic_dock, "Remove as default launcher", RemapService.isHomeDefault(activity) ? null : "Not the default",
                        new SettingsActionTask(activity, panel, 26));
                panel.addDescription("The TV then asks which launcher to use. To uninstall: Settings > Advanced > All Apps.");
                break;
            }
            case 5: {
                MainActivity activity = this.activity;
                panel.addNavItem(R.drawable.ic_remote, activity.getString(R.string.remote_buttons), null, new TvSettingsPage(activity, 15));
                // The subtitle is a localized on/off string read from the current accessibility
                // state.
                panel.addItem(R.drawable.ic_accessibility, "Accessibility",
                        activity.getString(LauncherUtils.isAccessibilityEnabled(activity) ? R.string.state_on : R.string.state_off),
                        new SettingsActionTask(activity, panel, 5));
                break;
            }
            case 6: {
                MainActivity activity = this.activity;
                // isHome drives the status row and whether the set row appears; later lines on
                // this page call isHomeDefault again.
                boolean isHome = RemapService.isHomeDefault(activity);
                View statusRow = panel.addItemView(R.drawable.ic_dock, activity.getString(isHome ? R.string.dl_is_home : R.string.dl_not_home),
                        activity.getString(isHome ? R.string.state_on : R.string.state_off), false);
                statusRow.findViewById(R.id.dot).setVisibility(isHome ? View.VISIBLE : View.GONE);
                statusRow.setFocusable(false);
                // The set-as-Home row is added only while this app is not the Home default.
                if (!isHome) {
                    View setRow = panel.addItemView(R.drawable.ic_apps, activity.getString(R.string.dl_set), null, true);
                    panel.addFullWidthOrRow(setRow, setRow, new ArtworkPickListener(activity, setRow, 2));
                }
                panel.addItem(R.drawable.ic_refresh, "Restart Launcher", "Closes tvOS and opens it again", new ActivityUiTask(activity, 26));
                // The boot path is chosen in order: Home default first, then overlay permission,
                // then the accessibility service; the last text appears only when none of the
                // three holds.
                panel.addDescription("Starts on boot through: "
                        .concat(RemapService.isHomeDefault(activity) ? "Home app (the TV starts it itself)"
                        : LauncherUtils.canDrawOverlays(activity) ? "Display over other apps"
                        : LauncherUtils.isAccessibilityEnabled(activity) ? "Accessibility service"
                        : "none yet: make it the Home app, or turn on one of the options below"));
                // The extra note needs either the manufacturer string to match, ignoring case, or
                // the system feature to be present, and in both cases this app must not be Home.
                if (("Amazon".equalsIgnoreCase(Build.MANUFACTURER)
                        || activity.getPackageManager().hasSystemFeature("amazon.hardware.fire_tv")) && !isHome) {
                    panel.addDescription("Fire TV keeps Amazon's launcher as its Home app. Turn on the Accessibility Service and \"Override current launcher\" below so the Home button opens tvOS.");
                }
                // Read once and shared by the toggle, its description, the override toggle's
                // action and the override note, so all four agree.
                boolean accessibilityOn = LauncherUtils.isAccessibilityEnabled(activity);
                panel.addSectionHeader("Accessibility Service");
                panel.addToggleItem(R.drawable.ic_remote, "Accessibility Service", accessibilityOn, new MainActivityActionRunnable(10, activity, accessibilityOn));
                panel.addDescription(accessibilityOn ? "The service is running."
                        : LauncherUtils.isAccessibilityRestricted(activity) ? "Android blocks it for this install. Click for steps."
                        : "Needed for Home remapping and launcher override.");
                panel.addSectionHeader("Display over other apps");
                boolean overlayOn = LauncherUtils.canDrawOverlays(activity);
                panel.addToggleItem(R.drawable.ic_eye, "Display over other apps", overlayOn, new MainActivityTask(activity, 25));
                panel.addDescription(overlayOn ? "Allowed: starts when the TV turns on."
                        : "Lets it start when the TV turns on. Click to allow.");
                panel.addSectionHeader("Startup & Override");
                boolean autostart = BootReceiver.isLaunchOnBootEnabled(activity);
                panel.addToggleItem(R.drawable.ic_clock, "Autostart on boot", autostart, new BootToggleAction(activity, autostart, panel, 4));
                // The warning needs autostart on and none of the three boot paths available; with
                // autostart off the neutral text is shown.
                panel.addDescription(autostart && !RemapService.isHomeDefault(activity) && !LauncherUtils.canDrawOverlays(activity) && !LauncherUtils.isAccessibilityEnabled(activity)
                        ? "Nothing can start the launcher yet. Make it the Home app."
                        : "Starts when the TV powers on or wakes.");
                // Defaults to true, so the override toggle shows on until a false value is stored.
                boolean override = activity.getSharedPreferences("appearance", Context.MODE_PRIVATE).getBoolean("override_stock_launcher", true);
                panel.addToggleItem(R.drawable.ic_focus, "Override current launcher", override, new LauncherToggle(activity, accessibilityOn, override, panel));
                panel.addDescription(accessibilityOn ? "Replaces the stock launcher when it appears." : "Needs the Accessibility Service.");
                boolean admin = AdminReceiver.isAdminEnabled(activity);
                // Uses the same action class as the autostart row, told apart by the last number
                // and the argument order.
                panel.addToggleItem(R.drawable.ic_shield, "Device Administrator", admin, new BootToggleAction(activity, panel, admin, 5));
                panel.addDescription(admin ? "To uninstall tvOS, switch this off first (here, or in the TV's Settings > Device administrators). Android will not remove an administrator app."
                        : "Keeps tvOS from being uninstalled by accident. To uninstall later, switch it off here first.");
                break;
            }
            case 7: {
                MainActivity activity = this.activity;
                panel.addSectionHeader("Brightleaf Labs");
                panel.addDescription("tvOS Launcher is made by Brightleaf Labs. Follow along for new releases and tips.");
                View verRow = panel.addItemView(R.drawable.ic_poster, "Launcher Version", "3.3", false);
                // Info rows get a null action, so they only display their value.
                panel.addFullWidthOrRow(verRow, verRow, null);
                panel.addItem(R.drawable.ic_av, "YouTube", "@brightleaflabs", new SettingsActionTask(activity, panel, 17));
                panel.addItem(R.drawable.ic_star, "Instagram", "@brightleaflabs", new SettingsActionTask(activity, panel, 19));
                panel.addItem(R.drawable.ic_bell, "Facebook", "@brightleaflabs1", new SettingsActionTask(activity, panel, 20));
                panel.addSectionHeader("Software Update");
                SharedPreferences up = activity.getSharedPreferences("updater", Context.MODE_PRIVATE);
                // The install row and notes appear only after found is stored as true; an empty
                // body adds no description.
                if (up.getBoolean("found", false)) {
                    panel.addItem(R.drawable.ic_download, "Install Version " + up.getString("ver", ""), "Download and install", new SettingsActionTask(activity, panel, 21));
                    if (!up.getString("body", "").isEmpty()) panel.addDescription(up.getString("body", ""));
                }
                // One empty-token check sets both the hint on the check row and the Not set / Set
                // subtitle on the token row.
                boolean noToken = UpdateHelper.getUpdaterToken(activity).isEmpty();
                panel.addItem(R.drawable.ic_refresh, "Check for Update", noToken ? "Set the GitHub token first" : null, new SettingsActionTask(activity, panel, 22));
                // Auto update shows as on when the key was never stored.
                panel.addToggleItem(R.drawable.ic_timer, "Update Automatically", up.getBoolean("auto", true), new SettingsActionTask(activity, panel, 23));
                panel.addItem(R.drawable.ic_shield, "GitHub Token", noToken ? "Not set" : "Set", new SettingsActionTask(activity, panel, 24));
                panel.addSectionHeader("This TV");
                String deviceName = Settings.Global.getString(activity.getContentResolver(), "device_name");
                // Falls back to Build.MODEL when the global device_name setting is null.
                View nameRow = panel.addItemView(R.drawable.ic_info, "Name", deviceName != null ? deviceName : Build.MODEL, false);
                panel.addFullWidthOrRow(nameRow, nameRow, null);
                View modelRow = panel.addItemView(R.drawable.ic_display, "Model", Build.MANUFACTURER + " " + Build.MODEL, false);
                panel.addFullWidthOrRow(modelRow, modelRow, null);
                View androidRow = panel.addItemView(R.drawable.ic_apps, "Android", Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")", false);
                panel.addFullWidthOrRow(androidRow, androidRow, null);
                // SECURITY_PATCH is read only from API 23; below that, or when it is null, the row
                // says Unknown.
                String patch = Build.VERSION.SDK_INT >= 23 && Build.VERSION.SECURITY_PATCH != null ? Build.VERSION.SECURITY_PATCH : "Unknown";
                View patchRow = panel.addItemView(R.drawable.ic_shield, "Security Patch", patch, false);
                panel.addFullWidthOrRow(patchRow, patchRow, null);
                View buildRow = panel.addItemView(R.drawable.ic_build, "Build", Build.DISPLAY, false);
                panel.addFullWidthOrRow(buildRow, buildRow, null);
                DisplayMetrics dm = activity.getResources().getDisplayMetrics();
                String res = dm.widthPixels + " x " + dm.heightPixels;
                // From API 23 the display mode's physical size is compared with the UI metrics;
                // when they differ both appear, e.g. 3840 x 2160 (UI 1920 x 1080).
                if (Build.VERSION.SDK_INT >= 23) {
                    Display.Mode mode = activity.getWindowManager().getDefaultDisplay().getMode();
                    String reported = mode.getPhysicalWidth() + " x " + mode.getPhysicalHeight();
                    if (!reported.equals(res)) res = reported + " (UI " + res + ")";
                }
                View screenRow = panel.addItemView(R.drawable.ic_cast, "Screen", res, false);
                panel.addFullWidthOrRow(screenRow, screenRow, null);
                // Any exception while reading Wi-Fi info skips only the IP row; the rest of the
                // page still builds.
                try {
                    WifiManager wm = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    int ip = wm.getConnectionInfo().getIpAddress();
                    // An address of 0 adds no row.
                    if (ip != 0) {
                        // The int holds the address lowest byte first: 0x0100A8C0 gives
                        // 192.168.0.1.
                        String address = (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
                        View wifiRow = panel.addItemView(R.drawable.ic_wifi, "IP Address", address, false);
                        panel.addFullWidthOrRow(wifiRow, wifiRow, null);
                    }
                } catch (Exception ignored) {}
                ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
                ((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(mi);
                // Shows total memory, not the amount free.
                View memRow = panel.addItemView(R.drawable.ic_cards, "Memory", MainActivity.formatSize(mi.totalMem), false);
                panel.addFullWidthOrRow(memRow, memRow, null);
                // Whole hours, then the minutes left over: 5,430,000 ms gives 1 h 30 min.
                // elapsedRealtime also counts time spent in deep sleep.
                View uptimeRow = panel.addItemView(R.drawable.ic_timer, "Up Time", (SystemClock.elapsedRealtime() / 3600000L) + " h " + (SystemClock.elapsedRealtime() / 60000L % 60) + " min", false);
                panel.addFullWidthOrRow(uptimeRow, uptimeRow, null);
                panel.addSectionHeader("More");
                panel.addItem(R.drawable.ic_settings, "About on the TV", "The TV's own screen", new SettingsActionTask(activity, panel, 18));
                break;
            }
            case 8: {
                MainActivity activity = this.activity;
                WifiManager wm = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                // A null WifiManager counts as Wi-Fi off, so only the rows outside the if below
                // are added.
                boolean wifiOn = wm != null && wm.isWifiEnabled();
                // The array holds the results present at build time; results added to appItems
                // later do not appear in it. The cast needs appItems to be an ArrayList.
                String[][] items = ((ArrayList<String[]>) activity.appItems).toArray(new String[0][]);
                panel.appendItems(new SettingsRunnable(activity, panel, wifiOn, wm, items));
                // With Wi-Fi off only the first task and the closing action row are added.
                if (wifiOn) {
                    // Scans and saved-network queries run only where ADB is supported; otherwise
                    // the page shows whatever lists the activity already holds.
                    if (AdbHelper.isAdbSupported()) {
                        // A finished scan is redone after 30 s, the saved-network list after 60 s.
                        if (activity.pageIndex == 2 && System.currentTimeMillis() - activity.lastRefreshTime > 30000L) activity.pageIndex = 0;
                        // pageIndex works as scan state: 0 starts a scan and moves to 1 before the
                        // command runs, so a rebuild during the scan does not start a second one.
                        // activeFilter is cleared so its old text does not show under Other
                        // Networks.
                        if (activity.pageIndex == 0) {
                            activity.pageIndex = 1;
                            activity.activeFilter = null;
                            // A single shell call starts a scan, waits 3 s, then lists the results
                            // for the handler.
                            AdbHelper.execAdbCommand(activity, "cmd wifi start-scan; sleep 3; cmd wifi list-scan-results", new PrefsActionHandler(activity, panel, 12));
                        }
                        if (activity.cardSelection == 2 && System.currentTimeMillis() - activity.lastTouchTime > 60000L) activity.cardSelection = 0;
                        // cardSelection is the same kind of state for the saved-network query: 0
                        // runs it and moves to 1.
                        if (activity.cardSelection == 0) {
                            activity.cardSelection = 1;
                            AdbHelper.execAdbCommand(activity, "cmd wifi list-networks", new PrefsActionHandler(activity, panel, 13));
                        }
                    }
                    // seen is filled here and then passed to the Other Networks task below.
                    HashSet<String> seen = new HashSet<>();
                    ArrayList<String[]> known = new ArrayList<>();
                    for (String[] it : (ArrayList<String[]>) activity.cardViews) {
                        // Entries are keyed by their second element. The entry matching currentKey
                        // is skipped, and later duplicates are dropped. With keys A, B, A and
                        // currentKey B, known holds only the first A and seen is {A}, since B is
                        // never added.
                        if (!it[1].equals(activity.currentKey) && seen.add(it[1])) known.add(it);
                    }
                    // The Known Network header appears only when at least one entry is left.
                    if (!known.isEmpty()) {
                        panel.addSectionHeader("Known Network");
                        panel.appendItems(new BackgroundTask2(activity, known, items, panel, 1));
                    }
                    panel.addSectionHeader("Other Networks");
                    // Searching shows while a scan is running and there are no results. Otherwise,
                    // with no results, the stored activeFilter text is shown if one exists.
                    if (activity.pageIndex == 1 && activity.appItems.isEmpty()) panel.addDescription("Searching\u2026");
                    else if (activity.appItems.isEmpty() && activity.activeFilter != null) panel.addDescription(activity.activeFilter);
                    panel.appendItems(new BackgroundTask2(activity, items, seen, panel, 2));
                }
                // The closing row is added whether Wi-Fi is on or off.
                panel.appendItems(new SettingsActionTask(activity, panel, 13));
                break;
            }
            case 9: {
                MainActivity activity = this.activity;
                AudioManager am = ((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE));
                // The stepper runs from the current music volume up to this stream's maximum.
                int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                panel.addSectionHeader("Volume");
                panel.addStepperItem(R.drawable.ic_sound, "Volume", am.getStreamVolume(AudioManager.STREAM_MUSIC), max, new ActionHandler(3, am), null, null);
                // From API 23 the stream's own mute state is used; older devices treat volume 0 as
                // muted.
                panel.addToggleItem(R.drawable.ic_power, "Mute",
                        Build.VERSION.SDK_INT >= 23 ? PermissionUtils.isStreamMuted(am) : am.getStreamVolume(AudioManager.STREAM_MUSIC) == 0,
                        new VolumeNudge(am, 3));
                panel.addSectionHeader("Interface Sounds");
                // The stored option index, 0 when the key was never written.
                int mode = activity.getSharedPreferences("appearance", Context.MODE_PRIVATE).getInt("ui_sounds", 0);
                panel.addOptionItem(R.drawable.ic_av, "Interface Sounds", SoundManager.soundModes, mode, null, new TvSettingsActions(activity, 11));
                panel.addSectionHeader("More");
                panel.addItem(R.drawable.ic_settings, "Sound Modes & Output", "The TV's own screen", new SettingsActionTask(activity, panel, 10));
                break;
            }
            case 11: {
                MainActivity activity = this.activity;
                PackageManager pm = activity.getPackageManager();
                // Both queries use flag 0; the TV-launcher results form the base list that the
                // loop below adds to.
                List<ResolveInfo> launchables = pm.queryIntentActivities(new Intent("android.intent.action.MAIN")
                        .addCategory("android.intent.category.LEANBACK_LAUNCHER"), 0);
                // Add phone-style launcher apps whose package has no TV entry yet.
                for (ResolveInfo info : pm.queryIntentActivities(new Intent("android.intent.action.MAIN")
                        .addCategory("android.intent.category.LAUNCHER"), 0)) {
                    // listed becomes true on any matching package; the loop checks every entry and
                    // does not break early.
                    boolean listed = false;
                    for (ResolveInfo other : launchables) {
                        if (other.activityInfo.packageName.equals(info.activityInfo.packageName)) listed = true;
                    }
                    if (!listed) launchables.add(info);
                }
                ArrayList<ResolveInfo> apps = new ArrayList<>();
                // This app's own package is left out of the list.
                for (ResolveInfo info : launchables) {
                    if (!info.activityInfo.packageName.equals(activity.getPackageName())) apps.add(info);
                }
                // Sorted after merging and filtering, so the rows appear in the comparator's order
                // and not in the order the queries returned them.
                Collections.sort(apps, new AppLabelComparator(pm, 0));
                panel.addSectionHeader("Tick the apps to keep in the Dynamic Island");
                for (ResolveInfo info : apps) {
                    String packageName = info.activityInfo.packageName;
                    // A check mark is the subtitle for packages already in the island list;
                    // getIslandApps is called again for each row.
                    View row = panel.addItemView(0, String.valueOf(info.loadLabel(pm)),
                            AppUsage.getIslandApps(activity).contains(packageName) ? "\u2713" : null, false);
                    ImageView icon = (ImageView) row.findViewById(R.id.icon);
                    icon.setVisibility(View.VISIBLE);
                    // The tint is cleared so app icons keep their own colours.
                    icon.setImageTintList(null);
                    icon.setImageDrawable(info.loadIcon(pm));
                    // 28 dp converted to pixels: density 2.0 gives 56 px, and the int cast drops
                    // any fraction.
                    icon.getLayoutParams().width = (int) (activity.density * 28.0F);
                    icon.getLayoutParams().height = (int) (activity.density * 28.0F);
                    panel.addFullWidthOrRow(row, row, new MainActivityTask4(activity, panel, packageName, 2));
                }
                break;
            }
            default: {
                MainActivity activity = this.activity;
                // Read once here; each tick below compares it with that entry's id.
                int selected = AppearancePrefs.getStandbyWallpaper(activity);
                panel.addSectionHeader("Choose a Wallpaper");
                // None is ticked for any stored id of 0 or below.
                View none = panel.addItemView(R.drawable.ic_backdrop, activity.getString(R.string.standby_wallpaper_none), selected <= 0 ? "✓" : null, false);
                panel.addFullWidthOrRow(none, none, new MenuActionTask2(activity, panel, 2));
                String[] emojiLabels = WallpaperHelper.getBuiltInNames();
                int[] emojiIds = new int[32];
                // Emoji entries get ids 1 to 32: index 0 maps to 1 and index 31 maps to 32.
                for (int i = 0; i < 32; i++) emojiIds[i] = i + 1;
                activity.showChoiceDialog(panel, R.drawable.ic_star, "Emoji Wallpapers", emojiLabels, emojiIds, selected);
                // Copied with one extra slot at the end for Generated. With count 3 the ids become
                // 2200, 2201, 2202, then 2301 in the last slot.
                String[] sceneLabels = Arrays.copyOf(DepthWallpaper.names, DepthWallpaper.count + 1);
                sceneLabels[DepthWallpaper.count] = "Generated";
                int[] sceneIds = new int[sceneLabels.length];
                for (int i = 0; i < DepthWallpaper.count; i++) sceneIds[i] = 2200 + i;
                sceneIds[DepthWallpaper.count] = 2301;
                activity.showChoiceDialog(panel, R.drawable.ic_clock, "Depth Clock Scenes", sceneLabels, sceneIds, selected);
                String[] fractalLabels = Utils.fractalNames.clone();
                int[] fractalIds = new int[fractalLabels.length];
                // Fractal ids start at 2000, one for each label.
                for (int i = 0; i < fractalIds.length; i++) fractalIds[i] = 2000 + i;
                activity.showChoiceDialog(panel, R.drawable.ic_columns, "Fractal Glass", fractalLabels, fractalIds, selected);
                if (WallpaperHelper.isCustomBackgroundAvailable(activity)) {
                    // Your Picture is offered only when a custom background exists, and is ticked
                    // when the selected id is 1000.
                    View picture = panel.addItemView(R.drawable.ic_poster, "Your Picture", selected == 1000 ? "✓" : null, false);
                    panel.addFullWidthOrRow(picture, picture, new MenuActionTask2(activity, panel, 3));
                }
                if (activity.getSharedPreferences("appearance", Context.MODE_PRIVATE).contains("wp_custom_emoji")) {
                    // When not selected, the saved emoji itself is shown as the subtitle instead
                    // of a tick.
                    View mine = panel.addItemView(R.drawable.ic_tag, "Your Emoji", selected == 501 ? "✓" : WallpaperHelper.getCustomEmoji(activity), false);
                    panel.addFullWidthOrRow(mine, mine, new MenuActionTask2(activity, panel, 4));
                }
                panel.addSectionHeader("Depth Clock Scenes: Generator and Slideshow");
                // Without a picked font file the list stops before the custom-font entries.
                panel.addOptionItem(R.drawable.ic_textformat, "Clock Font", LauncherUtils.getCustomFontFile(activity).isFile() ? WallpaperHelper.CLOCK_FONTS : Arrays.copyOf(WallpaperHelper.CLOCK_FONTS, 10), WallpaperHelper.getClockFont(activity), null, new TvSettingsActions(activity, 18));
                panel.addOptionItem(R.drawable.ic_resize, "Clock Shape", WallpaperHelper.CLOCK_SHAPES, WallpaperHelper.getClockShape(activity), null, new TvSettingsActions(activity, 19));
                // The subtitle shows the stored seed only while the saved wallpaper id is 2301;
                // the seed defaults to 1.
                panel.addItem(R.drawable.ic_shuffle, "Generate Depth Scene", activity.getSharedPreferences("appearance", Context.MODE_PRIVATE).getInt("standby_wallpaper", 0) == 2301 ? ("Scene #" + WallpaperHelper.getPrefs(activity).getLong("wp_sb_seed", 1)) : null, new MenuActionTask2(activity, panel, 5));
                // Read again rather than reusing selected; the slideshow block appears for scene
                // wallpapers and for the generated id 2301.
                int current = AppearancePrefs.getStandbyWallpaper(activity);
                if (WallpaperHelper.isSceneWallpaper(current) || current == 2301) {
                    boolean slide = activity.getSharedPreferences("appearance", Context.MODE_PRIVATE).getBoolean("wp_sb_slide", false);
                    View slideRow = panel.addItemView(R.drawable.ic_refresh, "Scene Slideshow", "", false);
                    // The switch view and its starting state go to the row action, so that action
                    // can flip the switch it was built with.
                    AnimatedToggleView toggle = panel.addSwitch(slideRow, slide);
                    panel.addFullWidthOrRow(slideRow, slideRow, new DeferredActionTask(activity, toggle, slide, panel, 2));
                    if (slide) {
                        // Stored seconds default to 300 and are raised to at least 15.
                        int stored = Math.max(15, WallpaperHelper.getPrefs(activity).getInt("wp_sb_slide_sec", 300));
                        // Defaults to the last label. The loop picks the table entry equal to
                        // stored, and a later match wins. A stored 10 becomes 15, and if 15 is not
                        // in AUTO_LOCK_SECONDS the last label stays selected.
                        int index = MainActivity.changeIntervalLabels.length - 1;
                        for (int i = 0; i < MainActivity.AUTO_LOCK_SECONDS.length; i++) {
                            if (MainActivity.AUTO_LOCK_SECONDS[i] == stored) index = i;
                        }
                        // The handler gets the clamped value, not the raw stored one.
                        panel.addOptionItem(R.drawable.ic_timer, "Change Every", MainActivity.changeIntervalLabels, index, null, new SettingsChoiceHandler(activity, stored, panel, 1));
                    }
                    panel.addDescription("Drawn scenes show the Depth Clock between the sky and the foreground, with no pill. The clock font and day line follow Settings > Wallpaper.");
                }
                panel.addSectionHeader("Your Own");
                // The subtitle reads Replace once a custom picture exists, and is empty before
                // that.
                View pick = panel.addItemView(R.drawable.ic_add, "Choose a Picture", WallpaperHelper.isCustomBackgroundAvailable(activity) ? "Replace" : null, false);
                panel.addFullWidthOrRow(pick, pick, new ArtworkPickListener(activity, pick, 4));
                // The subtitle shows the saved emoji only when the key exists.
                View own = panel.addItemView(R.drawable.ic_edit, "Your Own Emoji", activity.getSharedPreferences("appearance", Context.MODE_PRIVATE).contains("wp_custom_emoji") ? WallpaperHelper.getCustomEmoji(activity) : null, true);
                panel.addFullWidthOrRow(own, own, new MenuActionTask2(activity, panel, 6));
                break;
            }
        }
    }

    /**
     * The bitmap is shown only while MainActivity.activeSource is non-null; otherwise the call
     * does nothing with it.
     */
    @Override
    public void accept(Bitmap source) {
        Bitmap photo = source;
        if (MainActivity.activeSource != null) {
            activity.backgroundView2.setImageBitmap(photo);
        }
    }

    /**
     * which is the position of the chosen option. Each case stores it, or a value derived from it,
     * and refreshes only the parts of the activity that read that key.
     */
    @Override
    public void onSelected(int which) {
        MainActivity activity = this.activity;
        switch (pageId) {
            case 10: {
                // The schedule write and the removal of dark_hold_until are applied in one edit.
                // Shelves are rebuilt only when applyDarkSchedule returns true.
                LauncherUtils.getDarkPrefs(activity).edit().putInt("dark_schedule", which).remove("dark_hold_until").apply();
                if (LauncherUtils.applyDarkSchedule(activity)) activity.rebuildShelves();
                break;
            }
            case 12: {
                LauncherUtils.getAerialPrefs(activity).edit().putInt("aerial_quality", which).apply();
                break;
            }
            case 13: {
                AppearancePrefs.setIntPref(activity, "standby_layout", which);
                // Every layout choice also writes standby_style_over as 1.
                AppearancePrefs.setIntPref(activity, "standby_style_over", 1);
                break;
            }
            case 14: {
                AppearancePrefs.setIntPref(activity, "standby_left", which);
                break;
            }
            case 15: {
                AppearancePrefs.setIntPref(activity, "standby_right", which);
                break;
            }
            case 16: {
                AppearancePrefs.setIntPref(activity, "standby_colour", which);
                break;
            }
            case 18: {
                // The idle timers are reset so the new timeout applies at once.
                LauncherUtils.getAerialPrefs(activity).edit().putInt("aerial_timeout", which).apply();
                activity.resetIdleTimers();
                break;
            }
            case 19: {
                LauncherUtils.getAerialPrefs(activity).edit().putInt("aerial_slide", which).apply();
                break;
            }
            case 20: {
                float[] scales = AppearancePrefs.ALPHA_LEVELS;
                activity.getSharedPreferences("appearance", Context.MODE_PRIVATE).edit().putInt("outline_width", which).apply();
                break;
            }
            case 21: {
                float[] scales = AppearancePrefs.ALPHA_LEVELS;
                activity.getSharedPreferences("appearance", Context.MODE_PRIVATE).edit().putInt("icon_radius", which).apply();
                // The tile adapter is notified so existing tiles redraw with the new radius.
                activity.tileAdapter.notifyDataSetChanged();
                break;
            }
            case 22: {
                float[] scales = AppearancePrefs.ALPHA_LEVELS;
                // Stored as a boolean: only option 1 means true.
                activity.getSharedPreferences("appearance", Context.MODE_PRIVATE).edit().putBoolean("folder_window", which == 1).apply();
                break;
            }
            case 23: {
                float[] scales = AppearancePrefs.ALPHA_LEVELS;
                activity.getSharedPreferences("appearance", Context.MODE_PRIVATE).edit().putInt("open_style", which).apply();
                break;
            }
            case 24: {
                float[] scales = AppearancePrefs.ALPHA_LEVELS;
                activity.getSharedPreferences("appearance", Context.MODE_PRIVATE).edit().putInt("open_speed", which).apply();
                break;
            }
            case 25: {
                // The option index is turned into seconds before it is stored, so the preference
                // holds seconds. An index past the table throws ArrayIndexOutOfBoundsException.
                int seconds = AppearancePrefs.TIMEOUT_SECONDS[which];
                activity.getSharedPreferences("appearance", Context.MODE_PRIVATE).edit().putInt("cw_idle_timer", seconds).apply();
                activity.resetIdleTimers();
                break;
            }
            case 26: {
                // Option 0 turns the minimal status bar on; any other option turns it off.
                AppearancePrefs.setStatusMinimal(activity, which == 0);
                activity.refreshStatusBar();
                break;
            }
            case 27: {
                // Option 1 stores 12 and option 2 stores 24; any other option stores 0.
                int clock = which == 1 ? 12 : which == 2 ? 24 : 0;
                float[] scales = AppearancePrefs.ALPHA_LEVELS;
                activity.getSharedPreferences("appearance", Context.MODE_PRIVATE).edit().putInt("clock_hours", clock).apply();
                activity.refreshStatusBar();
                break;
            }
            case 28: {
                // Setting the shelf content to wallpaper comes first. The stored index is which +
                // 1, so option 0 becomes wallpaper index 1.
                AppearancePrefs.setShelfContentMode(activity, "wallpaper");
                WallpaperHelper.setWallpaperIndex(activity, which + 1);
                activity.refreshWallpaper();
                break;
            }
            default: {
                // Any pageId without its own case lands here and writes the clock shape. The cache
                // is cleared so the next wallpaper draw uses the new shape.
                WallpaperHelper.getPrefs(activity).edit().putInt("wp_clock_shape", which).apply();
                WallpaperHelper.clearCache();
                activity.refreshWallpaper();
                break;
            }
        }
    }
}
