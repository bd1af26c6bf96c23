/*
 * Builds the launcher's settings pages and handles a few of their callbacks, with the integer kind
 * given at construction choosing the behaviour in each of the three interface methods. accept
 * stores a fresh icon map on the activity and then either rebuilds its pages or restarts a delayed
 * hide task. populate fills a SettingsPanel with the rows for one page; navigation rows are handed
 * new TvSettingsPage objects of other kinds, which is how the pages link to one another.
 * onSelected turns a chosen option index into a system setting or a dark-schedule time. All of
 * them read and write shared state on MainActivity (categoryItems, focusedSlot, mainHandler and
 * others) and its SharedPreferences, mostly the "appearance" file.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;

import com.elsano.tvos.MainActivity;
import com.elsano.tvos.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * One instance plays a single role, decided by kind; a kind absent from a switch falls into that
 * switch's default branch, so the same number can mean different things in accept, populate and
 * onSelected.
 */
public final class TvSettingsPage implements HashMapCallback, Callback, IntCallback {

    public final MainActivity activity;

    /**
     * Not validated; in populate any unmatched value builds the StandBy page, in accept any
     * nonzero value takes the shelf-checking path, and in onSelected it sets the dark-mode off
     * time.
     */
    public final int kind;

    public TvSettingsPage(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    /**
     * In both branches the new map replaces activity.categoryItems before anything else, so any
     * rebuild that follows reads the new map.
     */
    @Override
    public void accept(HashMap iconCache) {
        switch (this.kind) {
            case 0:
                MainActivity activity = this.activity;
                activity.categoryItems = iconCache;
                // Kind 0 rebuilds only when some page is current and the hero animation flag is
                // set; otherwise storing the map is its only effect.
                if (activity.currentIndex >= 0 && activity.animateHeroIn) {
                    activity.rebuildPages();
                }
                return;
            default:
                MainActivity activity2 = this.activity;
                activity2.categoryItems = iconCache;
                int i = activity2.focusIndex;
                // If no shelf is focused (focusIndex below zero), the focused shelf is not the
                // current one, or the hero flag is off, there is nothing to compare, so only the
                // hide timer is restarted.
                if (i < 0 || i != activity2.currentIndex || !activity2.animateHeroIn) {
                    Handler handler = activity2.mainHandler;
                    MainActivityTask task = activity2.hideRunnable;
                    // Removing before posting keeps at most one pending hideRunnable from this
                    // path, so each call restarts the 1200 ms countdown instead of stacking runs.
                    handler.removeCallbacks(task);
                    handler.postDelayed(task, 1200L);
                    return;
                }
                // The shelf's items are compared with the activity's current items, so a rebuild
                // happens only when the shelf content actually differs.
                List list = activity2.getShelfItems(i);
                if (list != null && !((ArrayList) list).isEmpty()) {
                    if (!MainActivity.listsMatch(list, activity2.items)) {
                        activity2.rebuildPages();
                    }
                } else if ("app_cw".equals(AppearancePrefs.getShelfContentMode(activity2))) {
                    // Reached when the shelf list is null or empty and the shelf content mode is
                    // "app_cw"; in that case the panels are closed rather than rebuilt.
                    activity2.closePanels();
                }
                // Runs after either outcome above, so the hide timer is always restarted at the
                // end of this path.
                Handler handler2 = activity2.mainHandler;
                MainActivityTask task2 = activity2.hideRunnable;
                handler2.removeCallbacks(task2);
                handler2.postDelayed(task2, 1200L);
                return;
        }
    }

    /**
     * Appends rows to the given panel in display order, so the order of the calls in each case is
     * the order the user sees. Kinds 4, 5, 6, 9, 14, 15, 18 and 26 hand the whole page to a
     * MainActivity builder, 22 goes to buildVpnPage, and anything unmatched (29 from the root page
     * included) builds the StandBy page.
     */
    @Override
    public void populate(SettingsPanel panel) {
        switch (this.kind) {
            case 1: {
                MainActivity activity = this.activity;
                // Appearance page. The panel's overlay flag is set before any row is added.
                panel.overlayShown = true;

                boolean glass = AppearancePrefs.isLiquidGlass(activity);
                boolean dark = AppearancePrefs.isDarkMode(activity);

                // dark_schedule picks what follows the dark-mode row: 0 adds no extra row, 1 adds
                // a note with the computed switch times, 2 adds a custom on/off time picker.
                int scheduleMode = activity.getSharedPreferences("appearance", 0).getInt("dark_schedule", 0);
                panel.appendItems(new SettingsAction(activity, panel, dark, scheduleMode));
                if (scheduleMode == 1) {
                    // The helper returns two minute-of-day values for today's calendar; index 0
                    // and 1 fill the two placeholders of the sunset note.
                    int[] minutes = LauncherUtils.getDarkScheduleMinutes(activity, Calendar.getInstance());
                    panel.addDescription(activity.getString(R.string.dark_sunset_note,
                            activity.formatMinutes(minutes[0]), activity.formatMinutes(minutes[1])));
                } else if (scheduleMode == 2) {
                    // 48 half-hour slots cover one day, and slot i is labelled with i * 30
                    // minutes, so slot 44 is 1320 minutes (22:00) and slot 14 is 420 minutes
                    // (07:00).
                    int slots = 48;
                    String[] labels = new String[slots];
                    for (int i = 0; i < slots; i++) {
                        labels[i] = activity.formatMinutes(i * 30);
                    }
                    // The defaults 22 * 60 = 1320 and 7 * 60 = 420 match the defaults onSelected
                    // uses, so an unset schedule shows and keeps 22:00 to 07:00.
                    int onMin = LauncherUtils.getDarkPrefs(activity).getInt("dark_on_min", 22 * 60);
                    int offMin = LauncherUtils.getDarkPrefs(activity).getInt("dark_off_min", 7 * 60);
                    panel.appendItems(new MainActivityTask3(activity, panel, labels, onMin, offMin));
                }
                // Added after the schedule rows whatever the schedule mode is.
                panel.addDescription("Auto-switches between light and dark based on sunrise or sunset.");

                // The glass flag read above is passed so the row opens in its current state.
                panel.appendItems(new BootToggleAction(activity, panel, glass, 0));
                panel.addDescription("Liquid Glass dynamically adapts to the content beneath.");
                panel.appendItems(new MenuActionRunnable(activity, panel, 1));
                panel.addSectionHeader("Accessibility Options");
                panel.appendItems(new MenuActionRunnable(activity, panel, 2));
                return;
            }
            case 2: {
                MainActivity activity = this.activity;
                // Inputs is an action row, while the six rows after it open sub-pages of kinds 4
                // to 9.
                panel.addSectionHeader("Settings");
                panel.addItem(R.drawable.ic_input, "Inputs", null, new MenuActionRunnable(activity, panel, 3));
                panel.addNavItem(R.drawable.ic_display, "Display", null, new TvSettingsPage(activity, 4));
                panel.addNavItem(R.drawable.ic_folder, "Storage", null, new TvSettingsPage(activity, 5));
                panel.addNavItem(R.drawable.ic_clock, "Date & Time", null, new TvSettingsPage(activity, 6));
                panel.addNavItem(R.drawable.ic_av, "HDMI-CEC", null, new TvSettingsPage(activity, 7));
                panel.addNavItem(R.drawable.ic_accessibility, "Accessibility Aids", null, new TvSettingsPage(activity, 8));
                panel.addNavItem(R.drawable.ic_terminal, "Developer Options", null, new TvSettingsPage(activity, 9));

                panel.addSectionHeader("Open on the TV");
                panel.addItem(R.drawable.ic_tune, "All Settings", "The TV's own Settings", new MenuActionRunnable(activity, panel, 4));

                // Each shortcut entry is read as {label, intent action, icon resource}; a row is
                // added only when some activity resolves that action, so shortcuts the TV cannot
                // open are left out.
                PackageManager pm = activity.getPackageManager();
                for (Object[] entry : MainActivity.SETTINGS_SHORTCUTS) {
                    String label = (String) entry[0];
                    String action = (String) entry[1];
                    if (pm.resolveActivity(new Intent(action), 0) != null) {
                        panel.addItem((Integer) entry[2], label, null, new MainActivityTask4(activity, panel, action, 0));
                    }
                }
                return;
            }
            case 4:
                MainActivity.buildDisplayMenu(this.activity, panel);
                return;
            case 5:
                MainActivity.buildStorageMenu(this.activity, panel);
                return;
            case 6:
                MainActivity.buildClockMenu(this.activity, panel);
                return;
            case 7: {
                MainActivity activity = this.activity;
                // Each toggle row pairs a settings table ("global" here, "secure" for the
                // accessibility page) and a key with the string "1".
                panel.addSectionHeader("HDMI-CEC");
                activity.refreshToggleState(panel, R.drawable.ic_av, "HDMI Control", "global", "hdmi_control_enabled", "1");
                activity.refreshToggleState(panel, R.drawable.ic_power, "Turn On TV With Device", "global", "hdmi_control_auto_wakeup_enabled", "1");
                activity.refreshToggleState(panel, R.drawable.ic_standby, "Turn Off Devices With TV", "global", "hdmi_control_auto_device_off_enabled", "1");
                return;
            }
            case 8: {
                MainActivity activity = this.activity;
                panel.addSectionHeader("Vision");
                activity.refreshToggleState(panel, R.drawable.ic_eye, "Color Correction", "secure", "accessibility_display_daltonizer_enabled", "1");
                activity.refreshToggleState(panel, R.drawable.ic_eye, "Color Inversion", "secure", "accessibility_display_inversion_enabled", "1");
                activity.refreshToggleState(panel, R.drawable.ic_textformat, "High-Contrast Text", "secure", "high_text_contrast_enabled", "1");
                panel.addSectionHeader("Captions");
                activity.refreshToggleState(panel, R.drawable.ic_textformat, "Captions", "secure", "accessibility_captioning_enabled", "1");
                panel.addSectionHeader("More");
                panel.addItem(R.drawable.ic_settings, "Accessibility", "The TV's own screen", new MenuActionRunnable(activity, panel, 7));
                return;
            }
            case 9:
                MainActivity.buildDebugMenu(this.activity, panel);
                return;
            case 10: {
                MainActivity activity = this.activity;
                // Root settings page. Icon -1 is passed for the profile row, and its subtitle is
                // the profile name as read when the page is built.
                panel.addNavItem(-1, activity.getString(R.string.profile), ProfileAvatar.getProfileName(activity), new TvSettingsPage(activity, 12));

                // Rows that open a SettingsPageBinder and rows that open another TvSettingsPage
                // are mixed here, so each kind number only has meaning within its own class.
                panel.addNavItem(R.drawable.ic_wifi, "Wi-Fi", null, new SettingsPageBinder(activity, 8));
                panel.addNavItem(R.drawable.ic_bluetooth, "Bluetooth", null, new TvSettingsPage(activity, 21));
                panel.addNavItem(R.drawable.ic_vpn_globe, "VPN", null, new TvSettingsPage(activity, 22));
                panel.addNavItem(R.drawable.ic_homescreen, activity.getString(R.string.settings_home_screen), null, new TvSettingsPage(activity, 11));
                panel.addNavItem(R.drawable.ic_appearance, activity.getString(R.string.appearance), null, new TvSettingsPage(activity, 1));
                panel.addNavItem(R.drawable.ic_multitask, activity.getString(R.string.recent_apps), null, new TvSettingsPage(activity, 17));
                panel.addNavItem(R.drawable.ic_sound, "Sound", null, new SettingsPageBinder(activity, 9));
                panel.addNavItem(R.drawable.ic_statusbar, activity.getString(R.string.settings_status_weather), null, new TvSettingsPage(activity, 13));
                panel.addNavItem(R.drawable.ic_standby, activity.getString(R.string.cat_standby), null, new TvSettingsPage(activity, 29));
                panel.addNavItem(R.drawable.ic_access, activity.getString(R.string.settings_remote), null, new SettingsPageBinder(activity, 5));
                panel.addNavItem(R.drawable.ic_general, activity.getString(R.string.settings_general), null, new SettingsPageBinder(activity, 1));
                panel.addNavItem(R.drawable.ic_dock, activity.getString(R.string.default_launcher), null, new SettingsPageBinder(activity, 6));
                // The ADB row appears only when the helper reports support, and its subtitle
                // reflects the connected flag at build time; it does not update while the page
                // stays open.
                if (AdbHelper.isAdbSupported()) {
                    panel.addNavItem(R.drawable.ic_hammer, "ADB Tools",
                            AdbHelper.connected ? "Connected" : null, new SettingsPageBinder(activity, 4));
                }
                panel.addNavItem(R.drawable.ic_delete, "TV Debloat", null, new TvSettingsPage(activity, 20));
                panel.addNavItem(R.drawable.ic_tune, activity.getString(R.string.all_settings), null, new TvSettingsPage(activity, 2));
                panel.addNavItem(R.drawable.ic_info, "About", null, new SettingsPageBinder(activity, 7));
                return;
            }
            case 11: {
                MainActivity activity = this.activity;
                // Home screen page; the hero media is shown at 330 by 186 before the rows.
                panel.showHeroMedia("topshelf", 330, 186, new ContentViewSupplier(activity, 2));
                panel.addNavItem(R.drawable.ic_poster, "Top Shelf", null, new SettingsPageBinder(activity, 3));
                panel.addSectionHeader(activity.getString(R.string.settings_apps));

                // inputs_tile defaults to false; the current value goes to both the row and its
                // action.
                boolean inputsTile = activity.getSharedPreferences("appearance", 0).getBoolean("inputs_tile", false);
                panel.addToggleItem(R.drawable.ic_input, "Inputs Tile", inputsTile, new MainActivityActionRunnable(4, activity, inputsTile));
                // The alternate wording is used when the build manufacturer matches the string
                // here, ignoring case, or the device reports the named system feature; otherwise
                // the general wording is used.
                panel.addDescription(!"Amazon".equalsIgnoreCase(Build.MANUFACTURER)
                        && !activity.getPackageManager().hasSystemFeature("amazon.hardware.fire_tv")
                        ? "Shows an Inputs tile in the dock that opens the TV's input list."
                        : "Shows an Inputs tile in the dock. Fire TV sticks and Cubes have no TV inputs; it is for Fire TV Edition TVs.");

                String iconPack = IconPackUtils.getIconPack(activity);
                // Each entry is {key, label}: the two built-in packs always come first, followed
                // by whatever listIconPacks finds.
                ArrayList<String[]> packs = new ArrayList<>();
                packs.add(new String[]{"original", activity.getString(R.string.icons_original)});
                packs.add(new String[]{"tvos", activity.getString(R.string.icons_tvos)});
                packs.addAll(IconPackUtils.listIconPacks(activity));
                String[] packLabels = new String[packs.size()];
                // packIndex stays 0, the "original" entry, when the stored key matches none of the
                // entries. The loop does not stop at a match, so with duplicate keys the last one
                // wins; a stored "tvos" selects index 1.
                int packIndex = 0;
                for (int i = 0; i < packs.size(); i++) {
                    packLabels[i] = packs.get(i)[1];
                    if (packs.get(i)[0].equals(iconPack)) {
                        packIndex = i;
                    }
                }
                panel.addOptionItem(R.drawable.ic_iconpack, activity.getString(R.string.icon_pack), packLabels, packIndex, new IconPackSelector(activity, packs), null);

                panel.addChoiceItem("Focus Outline", R.drawable.ic_focus, "outline");
                panel.addOptionItem(R.drawable.ic_spacing, "Outline Thickness", AppearancePrefs.STROKE_LABELS, AppearancePrefs.getOutlineWidth(activity), null, new SettingsPageBinder(activity, 20));
                // icon_radius defaults to 2, which is "Default" in the five labels, and is passed
                // as the index without clamping.
                int iconRadius = activity.getSharedPreferences("appearance", 0).getInt("icon_radius", 2);
                panel.addOptionItem(R.drawable.ic_cards, "Icon Corner Radius", new String[]{"Square", "Small", "Default", "Large", "Round"}, iconRadius, null, new SettingsPageBinder(activity, 21));
                // The folder_window boolean is mapped to an index: false is 0 ("Full screen"),
                // true is 1 ("Window").
                panel.addOptionItem(R.drawable.ic_folder, "Folders", new String[]{"Full screen", "Window"}, activity.getSharedPreferences("appearance", 0).getBoolean("folder_window", false) ? 1 : 0, null, new SettingsPageBinder(activity, 22));
                panel.addOptionItem(R.drawable.ic_cards, "App Opening Animation", new String[]{"Zoom from icon", "Reveal from icon", "Fade", "Rise", "Pop"}, AppearancePrefs.getOpenStyle(activity), null, new SettingsPageBinder(activity, 23));

                int openSpeed = activity.getSharedPreferences("appearance", 0).getInt("open_speed", 1);
                // A stored speed outside 0..2 shows as 1 ("Normal"); a stored 5, for example,
                // selects "Normal", while the stored value itself is left as is.
                panel.addOptionItem(R.drawable.ic_speed, "Opening Speed", new String[]{"Fast", "Normal", "Slow"}, openSpeed < 0 || openSpeed > 2 ? 1 : openSpeed, null, new SettingsPageBinder(activity, 24));

                panel.addSectionHeader("Dynamic Island");
                panel.addChoiceItem("Dynamic Island", R.drawable.ic_recents, "app_switcher");
                // switcher_pos defaults to 0, "Top Center", and its action handler is also given
                // the panel.
                panel.addOptionItem(R.drawable.ic_updown, "Position", new String[]{"Top Center", "Top Left"}, activity.getSharedPreferences("appearance", 0).getInt("switcher_pos", 0), null, new PrefsActionHandler(activity, panel, 4));
                panel.addChoiceItem("Show Names", R.drawable.ic_tag, "switcher_names");
                return;
            }
            case 12: {
                MainActivity activity = this.activity;
                panel.addSectionHeader(activity.getString(R.string.avatars));
                // Keys compared below: "emoji:<n>" for the built-in avatars, "photo" for the photo
                // avatar, and a "custom:" prefix for the custom emoji avatar.
                String currentAvatar = ProfileAvatar.getAvatarKey(activity);
                // Avatar size in pixels for 64 density-independent units, so a density of 2.0
                // gives 128 px.
                int px = (int) (64.0f * activity.density);
                ArrayList<View> avatars = new ArrayList<>();
                // Thirty-two emoji choices; choice i is marked selected only when the key is
                // exactly "emoji:" followed by i.
                for (int i = 0; i < 32; i++) {
                    avatars.add(panel.createImageChoice(ProfileAvatar.getEmojiAvatar(i, px), currentAvatar.equals("emoji:" + i), new SettingsAction(activity, i, panel, 1)));
                }

                boolean isPhoto = ProfileAvatar.getAvatarKey(activity).equals("photo");
                Bitmap customAvatar;
                // The photo bitmap is used only when the key is "photo" and the helper returns a
                // bitmap; otherwise the placeholder below is drawn, so a missing photo still gives
                // a usable button.
                if (isPhoto && ProfileAvatar.getPhotoAvatar(activity, px) != null) {
                    customAvatar = ProfileAvatar.getPhotoAvatar(activity, px);
                } else {
                    // Placeholder: a white plus sign on a translucent circle
                    customAvatar = Bitmap.createBitmap(px, px, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(customAvatar);

                    Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
                    // Alpha 0x38 out of 0xFF on white gives the translucent disc that fills the
                    // whole square.
                    p.setColor(0x38FFFFFF);
                    float s = px;
                    float half = s / 2.0f;
                    canvas.drawCircle(half, half, half, p);
                    p.setColor(0xFFFFFFFF);
                    // arm is the half-length and thickness the half-width of each bar; at 128 px
                    // the horizontal bar spans 35.84 to 92.16 across and 57.6 to 70.4 down, with
                    // corner radius 6.4.
                    float arm = 0.22f * s;
                    float thickness = s * 0.05f;
                    canvas.drawRoundRect(half - arm, half - thickness, half + arm, half + thickness, thickness, thickness, p);
                    canvas.drawRoundRect(half - thickness, half - arm, half + thickness, half + arm, thickness, thickness, p);
                }

                // No action is passed here, so the click is attached to the view on the next line
                // instead.
                View photoButton = panel.createImageChoice(customAvatar, isPhoto, null);
                photoButton.setOnClickListener(new ViewActionListener(activity, photoButton, 0));
                // Inserted at the front, and the custom button below goes to index 1, so the row
                // order is photo, custom, then emoji 0 to 31; emoji i ends up at row position i +
                // 2, and the row has 34 views.
                avatars.add(0, photoButton);

                boolean isCustom = currentAvatar.startsWith("custom:");
                // A custom avatar is drawn from its stored emoji and colour; otherwise the button
                // shows a default emoji tile.
                Bitmap customBitmap = isCustom
                        ? ProfileAvatar.getTextAvatar(ProfileAvatar.getCustomEmoji(activity), ProfileAvatar.getCustomColour(activity), px)
                        : ProfileAvatar.getTileBitmap(px, "\uD83D\uDE00");
                View customButton = panel.createImageChoice(customBitmap, isCustom, null);
                customButton.setOnClickListener(new ViewActionListener(activity, panel, 1));
                int customIndex = 1;
                avatars.add(customIndex, customButton);
                panel.addHorizontalRow(avatars);

                // focusedSlot is a row position to refocus after the page is rebuilt; it is
                // clamped to the last view (33) and reset to -1 so it is used only once.
                int slot = activity.focusedSlot;
                if (slot >= 0) {
                    int index = Math.min(slot, avatars.size() - 1);
                    View view = avatars.get(index);
                    activity.focusedSlot = -1;
                    Handler handler = activity.mainHandler;
                    Objects.requireNonNull(view);
                    // The focus task runs 90 ms later on the main handler rather than during this
                    // build; requireNonNull throws at once if the row held a null view.
                    handler.postDelayed(new ViewTask(view, 3), 90L);
                }

                panel.addSectionHeader(activity.getString(R.string.profile));
                panel.addItem(R.drawable.ic_edit, activity.getString(R.string.edit_name), ProfileAvatar.getProfileName(activity), new SettingsActionTask(activity, panel, 9));

                panel.addSectionHeader("Backup");
                // The subtitle follows the count: 0 gives "None yet", 1 gives "1 backup", 3 gives
                // "3 backups".
                int savedCount = BackupManager.listBackups(activity).size();
                panel.addItem(R.drawable.ic_backup, "Back Up Settings", "Everything you changed", new MainActivityTask(activity, 4));
                panel.addNavItem(R.drawable.ic_restore, "Restore Settings",
                        savedCount == 0 ? "None yet" : savedCount + (savedCount == 1 ? " backup" : " backups"),
                        new SettingsPageBinder(activity, 2));
                // The file restore row is added only when the activity can supply an open-document
                // intent; with null the row is left out.
                Intent importIntent = activity.openDocumentIntent();
                if (importIntent != null) {
                    panel.addItem(R.drawable.ic_download, "Restore From File", null, new IntentLaunchTask(activity, importIntent, 5));
                }
                return;
            }
            case 13: {
                MainActivity activity = this.activity;
                panel.showHeroMedia("topstrip", 560, 69, new ContentViewSupplier(activity, 3));

                panel.addSectionHeader(activity.getString(R.string.cat_statusbar));
                // Minimal style is option 0 and full is 1; in minimal style the Wi-Fi, Bluetooth,
                // assistant and settings-icon choices and the weather choice are not added.
                boolean minimal = AppearancePrefs.isStatusMinimal(activity);
                panel.addOptionItem(R.drawable.ic_statusbar, activity.getString(R.string.status_style), new String[]{activity.getString(R.string.status_minimal), activity.getString(R.string.status_full)}, minimal ? 0 : 1, new SettingsPageBinder(activity, 26), null);
                panel.addChoiceItem(activity.getString(R.string.show_statusbar), R.drawable.ic_eye, "statusbar");
                panel.addChoiceItem(activity.getString(R.string.show_clock), R.drawable.ic_clock, "clock");
                panel.addChoiceItem(activity.getString(R.string.show_clock_date), R.drawable.ic_calendar, "clock_date");
                // Stored clock hours of 12 select index 1 and 24 select index 2; any other value
                // shows index 0, the device format.
                panel.addOptionItem(R.drawable.ic_textformat, activity.getString(R.string.clock_format), new String[]{activity.getString(R.string.clock_device), activity.getString(R.string.clock_12), activity.getString(R.string.clock_24)}, AppearancePrefs.getClockHours(activity) == 12 ? 1 : (AppearancePrefs.getClockHours(activity) == 24 ? 2 : 0), null, new SettingsPageBinder(activity, 27));
                if (!minimal) {
                    panel.addChoiceItem(activity.getString(R.string.show_wifi), R.drawable.ic_wifi, "wifi");
                    panel.addChoiceItem(activity.getString(R.string.show_bluetooth), R.drawable.ic_bluetooth, "bluetooth");
                    panel.addChoiceItem(activity.getString(R.string.show_assistant), R.drawable.ic_assistant, "assistant");
                    panel.addChoiceItem(activity.getString(R.string.show_settings_icon), R.drawable.ic_settings, "settings");
                }

                panel.addSectionHeader(activity.getString(R.string.cat_weather));
                panel.addChoiceItem(activity.getString(R.string.weather_pill), R.drawable.ic_weatherpill, "weather_pill");
                if (!minimal) {
                    panel.addChoiceItem(activity.getString(R.string.show_weather), R.drawable.ic_weather, "weather");
                }
                String units = activity.getSharedPreferences("weather", 0).getString("units", "auto");
                // Units "c" select index 1 and "f" index 2; "auto", the default, and any other
                // string select 0.
                panel.addOptionItem(R.drawable.ic_thermometer, activity.getString(R.string.weather_units), new String[]{activity.getString(R.string.units_auto), activity.getString(R.string.units_c), activity.getString(R.string.units_f)}, units.equals("c") ? 1 : units.equals("f") ? 2 : 0, null, new PrefsActionHandler(activity, panel, 16));
                panel.addChoiceItem("Weather Details Panel", R.drawable.ic_poster, "weather_details");
                panel.addChoiceItem(activity.getString(R.string.show_location), R.drawable.ic_mappin, "weather_city");

                String locationText = null;
                // The location name is shown only while the "manual" weather preference is true,
                // which is its default; when it is false or the name is null the subtitle falls
                // back to the automatic label.
                if (TvUtils.getWeatherPrefs(activity).getBoolean("manual", true)) {
                    locationText = WeatherStore.getLocationName(activity);
                }
                panel.addNavItem(R.drawable.ic_location, "Location", locationText == null ? activity.getString(R.string.location_automatic) : locationText, new TvSettingsPage(activity, 14));
                return;
            }
            case 14:
                MainActivity.buildLocationMenu(this.activity, panel);
                return;
            case 15:
                MainActivity.buildRemapMenu(this.activity, panel);
                return;
            case 16: {
                MainActivity activity = this.activity;
                activity.buildWallpaperOptions(panel);
                return;
            }
            case 17: {
                MainActivity activity = this.activity;
                ContentViewSupplier preview2 = new ContentViewSupplier(activity, 4);
                // The same preview supplier feeds both the hero placeholder and the panel's
                // currentDetail task, so both refer to one preview.
                panel.setHeroView(panel.createPlaceholder(330, 186, preview2));
                panel.currentDetail = new DispatchTask(panel, preview2, 6);

                int size = AppearancePrefs.getRecentSize(activity);
                boolean ram = AppearancePrefs.isRecentRamEnabled(activity);
                // The stored size is used directly as the index into the size_steps array.
                panel.addOptionItem(R.drawable.ic_resize, activity.getString(R.string.recent_card_size), activity.getResources().getStringArray(R.array.size_steps), size, null, new TvSettingsActions(activity, 2));
                panel.addToggleItem(R.drawable.ic_tune, activity.getString(R.string.recent_show_ram), ram, new MainActivityActionRunnable(5, activity, ram));

                int cardRadius = activity.getSharedPreferences("appearance", 0).getInt("recent_radius", 2);
                panel.addOptionItem(R.drawable.ic_cards, "Card Corner Radius", new String[]{"Square", "Small", "Default", "Large", "Round"}, cardRadius, null, new TvSettingsActions(activity, 3));

                boolean hideLabels = activity.getSharedPreferences("appearance", 0).getBoolean("recent_hide_labels", false);
                panel.addToggleItem(R.drawable.ic_eye, "Hide Card Labels", hideLabels, new MainActivityActionRunnable(6, activity, hideLabels));
                boolean hideHint = activity.getSharedPreferences("appearance", 0).getBoolean("recent_hide_hint", false);
                panel.addToggleItem(R.drawable.ic_textformat, "Hide Bottom Hint Text", hideHint, new MainActivityActionRunnable(7, activity, hideHint));
                boolean shots = AppearancePrefs.isRecentShotsEnabled(activity);
                panel.addToggleItem(R.drawable.ic_recents, "Show App Screens in Cards", shots, new MainActivityActionRunnable(8, activity, shots));
                boolean double_recents = activity.getSharedPreferences("appearance", 0).getBoolean("home_double_recents", false);
                panel.addToggleItem(R.drawable.ic_apps, "Double-press Home for App Switcher", double_recents, new MainActivityActionRunnable(9, activity, double_recents));
                return;
            }
            case 18:
                MainActivity.buildDockMenu(this.activity, panel);
                return;
            case 19: {
                MainActivity activity = this.activity;
                // Toggle shown from home_widgets, default false.
                panel.addToggleItem(R.drawable.ic_cards, "Show Widgets", activity.getSharedPreferences("appearance", 0).getBoolean("home_widgets", false), new MainActivityTask(activity, 1));

                ArrayList<MenuItem> placed = LauncherUtils.getHomeWidgets(activity);
                panel.addSectionHeader("Your Widgets");
                // Each widget's list position i goes to its options sheet, so that sheet works on
                // the i-th widget as returned here.
                for (int i = 0; i < placed.size(); i++) {
                    MenuItem w = placed.get(i);
                    // Widget types 1 to 4 have their own icons and any other type uses the text
                    // icon. type and size index the name arrays directly, so they must
                    // stay in range.
                    int iconRes = w.type == 1 ? R.drawable.ic_clock : (w.type == 2 ? R.drawable.ic_calendar : (w.type == 3 ? R.drawable.ic_weather : (w.type == 4 ? R.drawable.ic_lightmode : R.drawable.ic_textformat)));
                    // An empty title falls back to the widget type's name, and the subtitle joins
                    // the type name and size name with a separator.
                    panel.addNavItem(iconRes, w.title.isEmpty() ? LauncherUtils.widgetNames[w.type] : w.title, LauncherUtils.widgetNames[w.type] + " \u00B7 " + LauncherUtils.widgetSizeNames[w.size], new WidgetOptionsSheet(activity, i));
                }
                // Add Widget appears only while fewer than 5 widgets are placed, matching the
                // limit stated in the description below.
                if (placed.size() < 5) {
                    panel.addItem(R.drawable.ic_add, "Add Widget", null, new ActivityTask3(activity, placed, panel, 0));
                }
                panel.addItem(R.drawable.ic_restore, "Reset to Default Widgets", null, new SettingsActionTask(activity, panel, 2));
                panel.addDescription("Up to 5 widgets show above the dock while the dock row is selected. They hide while recommendations are showing.");
                return;
            }
            case 20: {
                MainActivity activity = this.activity;
                panel.addSectionHeader("Apps");
                // The same counter gives the downloaded-app count with false and the system-app
                // count with true.
                int userCount = DebloatUtils.countUserApps(activity, false);
                panel.addNavItem(R.drawable.ic_download, "Downloaded Apps", String.valueOf(userCount), new TvSettingsActions(activity, 4));
                panel.addNavItem(R.drawable.ic_tune, "System Apps", String.valueOf(DebloatUtils.countUserApps(activity, true)), new TvSettingsActions(activity, 5));
                panel.addNavItem(R.drawable.ic_input, "Clean Your TV", "Model lists", new TvSettingsActions(activity, 6));

                int removed = DebloatUtils.loadRemoved(activity).size();
                // With nothing removed the subtitle is null rather than "0".
                panel.addNavItem(R.drawable.ic_restore, "Restore Removed Apps", removed == 0 ? null : String.valueOf(removed), new TvSettingsActions(activity, 7));

                panel.addSectionHeader("Before you start");
                panel.addDescription("Downloaded apps are deleted: install them again from the store.");
                return;
            }
            case 21: {
                MainActivity activity = this.activity;
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                // getDefaultAdapter returns null on a device without Bluetooth, so only the
                // fallback row and the not-available note are shown.
                if (adapter == null) {
                    panel.appendItems(new SettingsActionTask(activity, panel, 6));
                    panel.addDescription(activity.getString(R.string.not_available));
                } else {
                    boolean enabled = adapter.isEnabled();
                    panel.appendItems(new BluetoothToggleTask(activity, panel, enabled, adapter));
                    if (enabled) {
                        // Reading the adapter name can throw SecurityException without the needed
                        // permission; it is ignored so the page still builds without this note.
                        try {
                            panel.addDescription("Now discoverable as \"" + adapter.getName() + "\" while Bluetooth Settings is open.");
                        } catch (SecurityException ignored) {
                        }
                        // Bonded devices are sorted before listing; the header is added only for a
                        // non-empty list, while the device rows are appended either way.
                        ArrayList devices = MainActivity.getBondedDeviceList(adapter);
                        Collections.sort(devices, new SortComparator(6));
                        if (!devices.isEmpty()) {
                            panel.addSectionHeader("My Devices");
                        }
                        panel.appendItems(new ActivityTask3(activity, devices, panel, 1));
                        activity.showBluetoothDevices(panel);
                    }
                    // Appended whether Bluetooth is on or off, after any device rows.
                    panel.appendItems(new SettingsActionTask(activity, panel, 7));
                }
                return;
            }
            case 22:
                buildVpnPage(panel);
                return;
            case 26:
                MainActivity.buildGlassMenu(this.activity, panel);
                return;
            // StandBy and screensaver page, also reached by any kind not matched above.
            default: {
                MainActivity activity = this.activity;
                panel.addSectionHeader(activity.getString(R.string.cat_standby));

                // With screensavers on, the aerial media is the hero; otherwise a 330 by 186
                // placeholder is used and the same preview supplier also becomes the panel's
                // currentDetail.
                if (activity.getSharedPreferences("appearance", 0).getBoolean("aerial_on", false)) {
                    panel.showHeroMedia("aerial", 330, 186, new ContentViewSupplier(activity, 0));
                } else {
                    ContentViewSupplier preview = new ContentViewSupplier(activity, 1);
                    panel.setHeroView(panel.createPlaceholder(330, 186, preview));
                    panel.currentDetail = new DispatchTask(panel, preview, 6);
                }

                // While screensavers are on, the StandBy options are shown as disabled rows, so
                // they cannot be changed until screensavers are turned off.
                if (activity.getSharedPreferences("appearance", 0).getBoolean("aerial_on", false)) {
                    panel.addDescription("Turn off Screensavers to use StandBy.");
                    // The array is resized to exactly seven entries and slots 4 to 6 are
                    // overwritten, so only its first four entries come from the resource.
                    String[] layouts = Arrays.copyOf(activity.getResources().getStringArray(R.array.standby_layouts), 7);
                    layouts[4] = activity.getString(R.string.standby_depth);
                    layouts[5] = activity.getString(R.string.standby_solar);
                    layouts[6] = activity.getString(R.string.standby_world);
                    // The stored layout is clamped to 0..6 before indexing, so an out-of-range
                    // value shows the first or last name.
                    panel.addDisabledItem(activity.getString(R.string.standby_layout), R.drawable.ic_standby, layouts[Math.max(0, Math.min(layouts.length - 1, activity.getSharedPreferences("appearance", 0).getInt("standby_layout", 0)))]);
                    panel.addDisabledItem(activity.getString(R.string.standby_wallpaper), R.drawable.ic_backdrop, null);
                    panel.addDisabledItem("Custom Wallpaper", R.drawable.ic_add, null);
                    panel.addDisabledItem("Your Own Emoji", R.drawable.ic_star, null);
                } else {
                    panel.addSectionHeader("Clock Style");
                    int layout = activity.getSharedPreferences("appearance", 0).getInt("standby_layout", 0);
                    String[] layouts = Arrays.copyOf(activity.getResources().getStringArray(R.array.standby_layouts), 7);
                    layouts[4] = activity.getString(R.string.standby_depth);
                    layouts[5] = activity.getString(R.string.standby_solar);
                    layouts[6] = activity.getString(R.string.standby_world);
                    // Here the stored layout is passed to the option row as read, without
                    // clamping.
                    panel.addOptionItem(R.drawable.ic_standby, activity.getString(R.string.standby_layout), layouts, layout, null, new SettingsPageBinder(activity, 13));

                    // Layout 0 also gets left and right widget pickers (defaults 0 and 4), layout
                    // 2 gets a colour picker, and the other layouts get neither.
                    if (layout == 0) {
                        String[] widgets = activity.getResources().getStringArray(R.array.standby_widgets);
                        panel.addOptionItem(R.drawable.ic_pane_left, activity.getString(R.string.standby_left), widgets, activity.getSharedPreferences("appearance", 0).getInt("standby_left", 0), null, new SettingsPageBinder(activity, 14));
                        panel.addOptionItem(R.drawable.ic_pane_right, activity.getString(R.string.standby_right), widgets, activity.getSharedPreferences("appearance", 0).getInt("standby_right", 4), null, new SettingsPageBinder(activity, 15));
                    } else if (layout == 2) {
                        panel.addOptionItem(R.drawable.ic_palette, activity.getString(R.string.standby_colour), activity.getResources().getStringArray(R.array.standby_colours), activity.getSharedPreferences("appearance", 0).getInt("standby_colour", 0), null, new SettingsPageBinder(activity, 16));
                    }

                    panel.addSectionHeader("Wallpaper");
                    String wallpaperLabel;
                    // Any id of zero or below shows the none label without searching the options.
                    if (AppearancePrefs.getStandbyWallpaper(activity) <= 0) {
                        wallpaperLabel = activity.getString(R.string.standby_wallpaper_none);
                    } else {
                        // Map the stored wallpaper id to its position in the options list
                        String[] options = WallpaperHelper.listWallpaperOptions(activity);
                        // The options list is expected to hold entries 0 to 31 for ids 1 to 32,
                        // then an optional custom emoji entry, an optional custom background
                        // entry, and after those the series entries.
                        int last = WallpaperHelper.listWallpaperOptions(activity).length - 1;
                        int wallpaper = AppearancePrefs.getStandbyWallpaper(activity);
                        // 32 is the fallback index, and id 501 keeps it because none of the
                        // branches below handle 501.
                        int index = 32;
                        if ((WallpaperHelper.isSceneWallpaper(wallpaper) && wallpaper != 2300)) {
                            // base counts the 32 fixed entries plus one when a custom emoji has
                            // been saved, and start adds one more when a custom background exists,
                            // plus one.
                            int base = (activity.getSharedPreferences("appearance", 0).contains("wp_custom_emoji") ? 1 : 0) + 32;
                            int start = (WallpaperHelper.isCustomBackgroundAvailable(activity) ? 1 : 0) + base + 1;
                            // With neither optional entry present, start is 33, so a scene id of
                            // 2200 + k maps to index 33 + k.
                            index = (wallpaper - 2200) + start;
                        } else if (wallpaper == 2301) {
                            int base = (activity.getSharedPreferences("appearance", 0).contains("wp_custom_emoji") ? 1 : 0) + 32;
                            int start = (WallpaperHelper.isCustomBackgroundAvailable(activity) ? 1 : 0) + base + 1;
                            // Id 2301 comes right after the series entries, at start +
                            // DepthWallpaper.count.
                            index = start + DepthWallpaper.count;
                        } else if (wallpaper != 501) {
                            if (wallpaper == 1000) {
                                // Id 1000 is placed right after the 32 fixed entries plus any
                                // custom emoji entry, so it maps to 33 when a custom emoji is
                                // saved and 32 otherwise.
                                index = 32 + (activity.getSharedPreferences("appearance", 0).contains("wp_custom_emoji") ? 1 : 0);
                            } else if (!WallpaperHelper.isFractalWallpaper(wallpaper)) {
                                // Ordinary ids map to their position minus one, so id 5 shows
                                // entry 4.
                                index = Math.max(0, wallpaper - 1);
                            } else {
                                int base = (activity.getSharedPreferences("appearance", 0).contains("wp_custom_emoji") ? 1 : 0) + 32;
                                // Fractal ids all map to the single position after the fixed
                                // entries and the optional custom entries.
                                index = (WallpaperHelper.isCustomBackgroundAvailable(activity) ? 1 : 0) + base;
                            }
                        }
                        // Clamping to the last index means an id that maps past the end shows the
                        // last option instead of throwing.
                        wallpaperLabel = options[Math.min(last, index)];
                    }
                    panel.addNavItem(R.drawable.ic_backdrop, "Wallpaper", wallpaperLabel, new SettingsPageBinder(activity, 17));
                }

                panel.addSectionHeader("Screensaver");
                boolean on = activity.getSharedPreferences("appearance", 0).getBoolean("aerial_on", false);
                // The Screensavers row is built as a plain view and the switch is attached to it;
                // the action is given the switch and the current state so it can flip both.
                View premiumItem = panel.addItemView(R.drawable.ic_poster, "Screensavers", "", false);
                AnimatedToggleView switchView = panel.addSwitch(premiumItem, on);
                panel.addFullWidthOrRow(premiumItem, premiumItem, new DeferredActionTask(activity, switchView, on, panel, 0));

                // The timing, quality, source and refresh rows exist only while screensavers are
                // on.
                if (on) {
                    // The timeout index is clamped to 0..5 and defaults to 2; the slide interval,
                    // read from the aerial preferences, is clamped the same way and defaults to 1.
                    panel.addOptionItem(R.drawable.ic_timer, "Start After", LauncherUtils.refreshMinuteLabels, Math.max(0, Math.min(5, activity.getSharedPreferences("appearance", 0).getInt("aerial_timeout", 2))), null, new SettingsPageBinder(activity, 18));
                    panel.addOptionItem(R.drawable.ic_shuffle, "Change Photo Every", LauncherUtils.refreshSecondLabels, Math.max(0, Math.min(5, LauncherUtils.getAerialPrefs(activity).getInt("aerial_slide", 1))), null, new SettingsPageBinder(activity, 19));
                    panel.addOptionItem(R.drawable.ic_display, "Picture Quality", new String[]{"HD (1080p)", "4K (Ultra HD)"}, activity.getSharedPreferences("appearance", 0).getInt("aerial_quality", 0), null, new SettingsPageBinder(activity, 12));
                    panel.addOptionItem(R.drawable.ic_download, "Photo Source", LauncherUtils.aerialSourceNames, LauncherUtils.getAerialSource(activity), null, new PrefsActionHandler(activity, panel, 3));
                    panel.addItem(R.drawable.ic_refresh, "Refresh Photos", null, new ActivityUiTask(activity, 16));
                    // The Topic row appears only for a photo source that uses a topic, and its
                    // subtitle is the current topic.
                    if (LauncherUtils.usesTopic(LauncherUtils.getAerialSource(activity))) {
                        panel.addItem(R.drawable.ic_tag, "Topic", LauncherUtils.getAerialTopic(activity), new MenuActionRunnable(activity, panel, 16));
                    }
                }

                // The preview and set rows are added in every state of the page, after the
                // screensaver rows.
                View item = panel.addItemView(R.drawable.ic_av, activity.getString(R.string.standby_preview), null, false);
                panel.addFullWidthOrRow(item, item, new ArtworkPickListener(activity, item, 1));
                View set = panel.addItemView(R.drawable.ic_tune, activity.getString(R.string.standby_set), null, true);
                panel.addFullWidthOrRow(set, set, new ActivityUiTask(activity, 17));
                panel.addDescription(activity.getString(R.string.standby_note));
                return;
            }
        }
    }

    /**
     * VPN and Private DNS page. The status row reflects whether any network had a VPN transport at
     * build time, and the DNS rows mark whichever Private DNS setting is currently in effect.
     */
    private void buildVpnPage(SettingsPanel panel) {
        MainActivity activity = this.activity;
        boolean active = false;
        // Any exception during the scan leaves active as false, so the page then reports not
        // connected instead of failing to build.
        try {
            ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            for (Network net : cm.getAllNetworks()) {
                NetworkCapabilities caps = cm.getNetworkCapabilities(net);
                // Stops at the first network carrying the VPN transport; networks whose
                // capabilities are null are skipped.
                if (caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                    active = true;
                    break;
                }
            }
        } catch (Exception ignored) {
        }
        panel.addSectionHeader("VPN");
        View status = panel.addItemView(R.drawable.ic_vpn, active ? "Connected" : "Not connected", null, false);
        // The status row is made unfocusable, so remote focus skips it, and its dot shows only
        // while a VPN is active.
        status.setFocusable(false);
        status.findViewById(R.id.dot).setVisibility(active ? View.VISIBLE : View.GONE);
        panel.addNavItem(R.drawable.ic_settings, "VPN Settings", "Free VPN apps", new TvSettingsActions(activity, 9));

        panel.addSectionHeader("Private DNS");
        // Both values may be null when unset; only a mode of exactly "hostname" counts as a pinned
        // resolver.
        String mode = Settings.Global.getString(activity.getContentResolver(), "private_dns_mode");
        String spec = Settings.Global.getString(activity.getContentResolver(), "private_dns_specifier");
        boolean hostnamePinned = "hostname".equals(mode);

        // presetIcons is indexed by the preset position, so the presets list must not have more
        // than three entries.
        int[] presetIcons = {R.drawable.ic_shield, R.drawable.ic_star, R.drawable.ic_airplay};
        for (int i = 0; i < MainActivity.dnsPresets.length; i++) {
            String[] preset = MainActivity.dnsPresets[i];
            // Each preset is read as {label, hostname, subtitle}; a selected preset shows a check
            // mark in place of its subtitle.
            boolean selected = hostnamePinned && preset[1].equals(spec);
            View row = panel.addItemView(presetIcons[i], preset[0], selected ? "\u2713" : preset[2], false);
            panel.addFullWidthOrRow(row, row, new ActionRunner(0, panel, activity, preset));
        }

        // A pinned hostname that matches none of the presets is a custom one.
        boolean customPinned = hostnamePinned && spec != null && !spec.isEmpty();
        // A null or empty specifier never counts as custom; a pinned hostname that equals any
        // preset's hostname clears the flag, so at most one row shows the check for it.
        if (customPinned) {
            for (String[] preset : MainActivity.dnsPresets) {
                if (preset[1].equals(spec)) {
                    customPinned = false;
                    break;
                }
            }
        }
        View custom = panel.addItemView(R.drawable.ic_keyboard, "Custom DNS",
                customPinned ? spec + "  \u2713" : "Type an address", false);
        // The action receives the custom flag and the current specifier along with the panel.
        panel.addFullWidthOrRow(custom, custom, new TaskRunnable(activity, customPinned, spec, panel, 1));

        View test = panel.addItemView(R.drawable.ic_search, "Test Ad Blocking", "How much is blocked", true);
        panel.addFullWidthOrRow(test, test, new SettingsActionTask(activity, panel, 3));
        // Automatic shows the check whenever the mode is not "hostname", including when the mode
        // is unset.
        View auto = panel.addItemView(R.drawable.ic_power, "Automatic", hostnamePinned ? null : "\u2713", false);
        panel.addFullWidthOrRow(auto, auto, new SettingsActionTask(activity, panel, 4));
        panel.addDescription("One tap sets the TV Private DNS (DNS over TLS), which needs a hostname. Needs system rights (ADB Tools).");
    }

    /**
     * index is the option picked in a list built elsewhere and is used to index the matching value
     * array directly, so it must be within that array's bounds.
     */
    @Override
    public void onSelected(int index) {
        MainActivity activity = this.activity;
        switch (this.kind) {
            case 23: {
                // The chosen timeout is written as a string into the "system" table, with no
                // follow-up callback.
                activity.putSetting("system", "screen_off_timeout", String.valueOf(MainActivity.autoLockDelays[index]), null);
                return;
            }
            case 24: {
                activity.putSetting("system", "font_scale", String.valueOf(MainActivity.SCALE_STEPS[index]), null);
                return;
            }
            case 25: {
                String scale = String.valueOf(MainActivity.animationScales[index]);
                // Only the animation scale write passes a follow-up task, and that task receives
                // the same scale string.
                activity.putSetting("global", "window_animation_scale", scale, new ActionRunnable3(activity, scale, 14));
                return;
            }
            case 27: {
                // Slots are half-hour steps
                int offMin = LauncherUtils.getDarkPrefs(activity).getInt("dark_off_min", 7 * 60);
                // The on time becomes index * 30 minutes (index 44 gives 1320, 22:00). The current
                // off time is read with its default and written back, so both keys end up stored,
                // and dark_hold_until is cleared before the schedule is applied again.
                LauncherUtils.getDarkPrefs(activity).edit().putInt("dark_on_min", index * 30).putInt("dark_off_min", offMin).remove("dark_hold_until")
                        .apply();
                // The new time takes effect at once only while the schedule is on; otherwise it is
                // just stored.
                if (LauncherUtils.isDarkScheduleOn(activity)) {
                    activity.applyDarkMode();
                }
                return;
            }
            default: {
                int onMin = LauncherUtils.getDarkPrefs(activity).getInt("dark_on_min", 22 * 60);
                // Mirror of case 27 for the off time: index 14 stores 420 (07:00), the stored on
                // time is kept with its 1320 default, and dark_hold_until is cleared.
                LauncherUtils.getDarkPrefs(activity).edit().putInt("dark_on_min", onMin).putInt("dark_off_min", index * 30).remove("dark_hold_until")
                        .apply();
                if (LauncherUtils.isDarkScheduleOn(activity)) {
                    activity.applyDarkMode();
                }
                return;
            }
        }
    }
}
