/*
 * Serves as the callback behind many settings screens, with the behaviour of each instance chosen
 * by the mode number given at construction. The caller invokes whichever of the four interface
 * methods fits, and that method switches on mode. populate fills a SettingsPanel with the headers,
 * rows and option items of one settings page. The onSelected overloads write the chosen index or
 * typed text into shared preferences and then refresh the wallpaper, the tiles or the whole
 * activity. onResult shows a message and can reload. Every branch works through the MainActivity
 * held in activity, whose fields (pageIndex, appItems, selectedIndex2 and others) keep the state
 * between building a page and the background work that page starts.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elsano.tvos.MainActivity;
import com.elsano.tvos.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

/**
 * Mode numbers are shared across the four callback methods. A mode that has no case in a method
 * reaches that method's default branch. For example, mode 23 passed to onSelected(int) stores the
 * index as cw_bg_style, and mode 12 passed to populate builds the glass page.
 */
public final class TvSettingsActions implements IntCallback, Callback, OnSelectionListener, ResultCallback {
    /**
     * Picks the branch in each switch below. It is final, so one instance keeps the same behaviour
     * for its whole life.
     */
    public final int mode;
    /**
     * Provides the preferences, main handler, density and shared UI state that every branch reads
     * and writes.
     */
    public final MainActivity activity;

    public TvSettingsActions(MainActivity activity, int i) {
        this.mode = i;
        this.activity = activity;
    }

    /**
     * Mode 29 reports a phone upload (see there). The other modes behave the same way: the message
     * is shown as a long toast, and the tiles are reloaded only when reload is true.
     */
    @Override
    public final void onResult(String message, boolean reload) {
        MainActivity mainActivity = this.activity;
        switch (this.mode) {
            case 29: {
                // A picture sent from a phone (HttpServer, PictureResult): ThemeBackground saved it
                // as the Continue Watching background. A successful upload also stops the server.
                Toast.makeText(mainActivity, message, 1).show();
                // phoneUploadAddress is cleared before onBackStateChanged runs, so that call
                // already sees it as null. activePanel is null when no settings panel is open, so
                // the check guards the refresh.
                if (reload) {
                    mainActivity.phoneUploadAddress = null;
                    mainActivity.onBackStateChanged();
                    if (mainActivity.activePanel != null) {
                        mainActivity.activePanel.refreshLevel();
                    }
                }
                return;
            }
            case 17: {
                mainActivity.getClass();
                Toast.makeText(mainActivity, message, 1).show();
                if (reload) {
                    mainActivity.refreshTiles();
                }
                return;
            }
            default: {
                mainActivity.getClass();
                Toast.makeText(mainActivity, message, 1).show();
                if (reload) {
                    mainActivity.refreshTiles();
                }
                return;
            }
        }
    }

    /**
     * Receives the index picked in an option list. Each branch stores that index under its own
     * preference key and refreshes only what depends on it. Modes 18 and 19 clear the wallpaper
     * cache without calling refreshWallpaper, while mode 1 writes the same font key and does
     * refresh.
     */
    @Override
    public final void onSelected(int index) {
        MainActivity mainActivity = this.activity;
        switch (this.mode) {
            case 0: {
                mainActivity.getClass();
                AppearancePrefs.setShelfContentMode(mainActivity, "wallpaper");
                // Indexes in this list are offset by 2200, so the first entry (index 0) is stored
                // as 2200. The shelf content mode is set to wallpaper before the refresh.
                WallpaperHelper.setWallpaperIndex(mainActivity, index + 2200);
                mainActivity.refreshWallpaper();
                return;
            }
            case 1: {
                mainActivity.getClass();
                WallpaperHelper.getPrefs(mainActivity).edit().putInt("wp_clock_font", index).apply();
                // The cache is cleared before refreshWallpaper so that the refresh follows the new
                // font preference.
                WallpaperHelper.clearCache();
                mainActivity.refreshWallpaper();
                return;
            }
            case 2: {
                mainActivity.getClass();
                boolean isRecentRamEnabled = AppearancePrefs.isRecentRamEnabled(mainActivity);
                // recent_ram is read first and written back in the same edit as recent_size, so
                // the stored flag keeps its current value while the size changes.
                mainActivity.getSharedPreferences("appearance", 0).edit().putInt("recent_size", index).putBoolean("recent_ram", isRecentRamEnabled).apply();
                return;
            }
            case 3: {
                mainActivity.getClass();
                float[] alphaLevels = AppearancePrefs.ALPHA_LEVELS;
                // The raw list index is stored as recent_radius. Turning it into an actual radius
                // is left to whatever reads the key.
                mainActivity.getSharedPreferences("appearance", 0).edit().putInt("recent_radius", index).apply();
                return;
            }
            case 11: {
                mainActivity.getClass();
                String[] soundModes = SoundManager.soundModes;
                mainActivity.getSharedPreferences("appearance", 0).edit().putInt("ui_sounds", index).apply();
                // Sounds are loaded only when index 2 is chosen, and this happens before the
                // preview below plays.
                if (index == 2) {
                    SoundManager.loadSounds(mainActivity);
                }
                // The preview uses the mode read back from preferences rather than index itself.
                // Because apply updates the in-memory preferences at once, the read returns the
                // value just written.
                SoundManager.playSound(mainActivity, mainActivity.getSharedPreferences("appearance", 0).getInt("ui_sounds", 0), 2, 0);
                return;
            }
            // Writes the same font key as mode 1 but does not refresh afterwards. Mode 19 likewise
            // stores the clock shape with only a cache clear.
            case 18: {
                mainActivity.getClass();
                WallpaperHelper.getPrefs(mainActivity).edit().putInt("wp_clock_font", index).apply();
                WallpaperHelper.clearCache();
                return;
            }
            case 19: {
                mainActivity.getClass();
                WallpaperHelper.getPrefs(mainActivity).edit().putInt("wp_clock_shape", index).apply();
                WallpaperHelper.clearCache();
                return;
            }
            case 21: {
                mainActivity.getClass();
                ThemeBackground.putIntPref(mainActivity, "cw_bg", index);
                // The preference is written before onBackStateChanged so that the call reads the
                // new choice.
                mainActivity.onBackStateChanged();
                return;
            }
            case 22: {
                mainActivity.getClass();
                // index must lie within languageCodes, or the lookup throws
                // ArrayIndexOutOfBoundsException. recreate runs only after the code has been put
                // into preferences, so the rebuilt activity can read it.
                String code = LanguageSettings.languageCodes[index];
                mainActivity.getSharedPreferences("lang", 0).edit().putString("code", code).apply();
                mainActivity.recreate();
                return;
            }
            default: {
                mainActivity.getClass();
                // Any mode with no case above, such as 23, ends up here and stores the index as
                // cw_bg_style.
                ThemeBackground.putIntPref(mainActivity, "cw_bg_style", index);
                mainActivity.onBackStateChanged();
                return;
            }
        }
    }

    /**
     * Receives the typed profile name. It stores the name, then posts ActivityTask 8 on the main
     * handler with a 200 ms delay instead of running it at once.
     */
    @Override
    public final void onSelected(String name) {
        MainActivity mainActivity = this.activity;
        mainActivity.getClass();
        ProfileAvatar.getPrefs(mainActivity).edit().putString("name", name).apply();
        mainActivity.mainHandler.postDelayed(new ActivityTask(mainActivity, 8), 200L);
    }

    /**
     * Builds one settings page by appending rows to settingsPanel, so the order of the add calls
     * is the order on screen. Cases 10 and 25 check activity fields that their background work
     * changes and show different rows depending on them. This lets populate be called again to
     * redraw the same page with results.
     */
    @Override
    public final void populate(SettingsPanel settingsPanel) {
        MainActivity mainActivity = this.activity;
        switch (this.mode) {
            case 4: {
                mainActivity.showInstalledApps(settingsPanel, false);
                return;
            }
            case 5: {
                mainActivity.showInstalledApps(settingsPanel, true);
                return;
            }
            case 6: {
                mainActivity.getClass();
                Pattern pattern = PackageFilters.systemPackagePattern;
                // Build.MODEL, DEVICE and PRODUCT are normalized the same way as the list entries,
                // so the substring test below compares like with like.
                String[] deviceNames = {PackageFilters.normalize(Build.MODEL), PackageFilters.normalize(Build.DEVICE), PackageFilters.normalize(Build.PRODUCT)};
                ArrayList matches = new ArrayList();
                Iterator it = PackageFilters.loadCleanList(mainActivity).iterator();
                while (it.hasNext()) {
                    GroupedEntry groupedEntry = (GroupedEntry) it.next();
                    // An entry's id and label are joined into one string, and a device name
                    // matches if it occurs anywhere in that string.
                    String normalized = PackageFilters.normalize(groupedEntry.id) + PackageFilters.normalize(groupedEntry.label);
                    for (int i = 0; i < 3; i++) {
                        String deviceName = deviceNames[i];
                        // Names shorter than 4 characters are skipped so that a short device code
                        // does not match many entries.
                        if (deviceName.length() >= 4 && normalized.contains(deviceName)) {
                            matches.add(groupedEntry);
                            // Breaking after the first match adds an entry at most once, even if
                            // several device names match it.
                            break;
                        }
                    }
                    // Scanning stops after 5 matches, so the "Looks like your TV" section holds at
                    // most five rows.
                    if (matches.size() >= 5) {
                        break;
                    }
                }
                if (!matches.isEmpty()) {
                    settingsPanel.addSectionHeader("Looks like your TV");
                    Iterator it2 = matches.iterator();
                    while (it2.hasNext()) {
                        GroupedEntry groupedEntry2 = (GroupedEntry) it2.next();
                        settingsPanel.addNavItem(R.drawable.ic_display, groupedEntry2.label, null, new ChannelAction(mainActivity, groupedEntry2, 0));
                    }
                }
                settingsPanel.addSectionHeader("Choose your brand");
                // Counts entries per group. The case-insensitive TreeMap merges groups that differ
                // only in case, keeps the first spelling it saw and sorts brands alphabetically.
                // For example, groups "Acme", "acme" and "Beta" give Acme=2 and Beta=1.
                TreeMap treeMap = new TreeMap(String.CASE_INSENSITIVE_ORDER);
                Iterator it3 = PackageFilters.loadCleanList(mainActivity).iterator();
                while (it3.hasNext()) {
                    GroupedEntry groupedEntry3 = (GroupedEntry) it3.next();
                    String group = groupedEntry3.group;
                    treeMap.put(group, treeMap.containsKey(group) ? Integer.valueOf(((Integer) treeMap.get(groupedEntry3.group)).intValue() + 1) : 1);
                }
                // The LinkedHashMap copy keeps the sorted order of the TreeMap while iterating.
                Iterator it4 = new LinkedHashMap(treeMap).entrySet().iterator();
                while (it4.hasNext()) {
                    Map.Entry entry = (Map.Entry) it4.next();
                    String brand = (String) entry.getKey();
                    // Each brand row shows its entry count as the subtitle, and ChannelLogoTask 2
                    // opens that brand.
                    settingsPanel.addNavItem(R.drawable.ic_tag, brand, String.valueOf(entry.getValue()), new ChannelLogoTask(mainActivity, brand, 2));
                }
                settingsPanel.addDescription("Lists from the open CleanYourTV project. Apps are switched off, never deleted, and you can bring them back from Restore Removed Apps.");
                return;
            }
            case 7: {
                mainActivity.getClass();
                ArrayList loadRemoved = DebloatUtils.loadRemoved(mainActivity);
                int restorable = 0;
                Iterator it5 = loadRemoved.iterator();
                while (it5.hasNext()) {
                    BackupEntry backupEntry = (BackupEntry) it5.next();
                    // restorable becomes 1 once any entry is a system app or disabled. OR-ing
                    // keeps it set for the rest of the loop.
                    restorable |= (backupEntry.system || backupEntry.disabled) ? 1 : 0;
                }
                if (restorable != 0) {
                    // The subtitle shows the size of the whole removed list, not just the system
                    // or disabled entries.
                    settingsPanel.addItem(R.drawable.ic_restore, "Restore All", String.valueOf(loadRemoved.size()), new MenuActionTask2(mainActivity, settingsPanel, 1));
                }
                if (loadRemoved.isEmpty()) {
                    settingsPanel.addDescription("Nothing has been removed from here yet.");
                    return;
                }
                settingsPanel.addSectionHeader("Removed");
                Iterator it6 = loadRemoved.iterator();
                while (it6.hasNext()) {
                    BackupEntry backupEntry2 = (BackupEntry) it6.next();
                    // The subtitle names the action. Disabled is checked first, so a disabled
                    // system app reads Enable, any other system app reads Restore, and the rest
                    // can only be installed from the store.
                    View createItemView = settingsPanel.addItemView(0, backupEntry2.label, backupEntry2.disabled ? "Enable" : backupEntry2.system ? "Restore" : "Install from the store", false);
                    // The same view is passed as both arguments, and ActionTask 11 acts on that
                    // entry when the row is chosen.
                    settingsPanel.addFullWidthOrRow(createItemView, createItemView, new ActionTask(mainActivity, backupEntry2, settingsPanel, 11));
                }
                return;
            }
            case 8: {
                mainActivity.showBluetoothDevices(settingsPanel);
                return;
            }
            case 9: {
                mainActivity.getClass();
                settingsPanel.addSectionHeader("Free & Open Source VPN");
                PackageManager packageManager = mainActivity.getPackageManager();
                int index = 0;
                while (true) {
                    String[][] providers = MainActivity.vpnProviders;
                    if (index >= providers.length) {
                        break;
                    }
                    // Each provider array holds the display name at 0, the package at 1 and the
                    // subtitle used when the app is missing at 2.
                    String[] provider = providers[index];
                    // The app counts as installed if either a normal launch intent or a leanback
                    // launch intent exists for the package.
                    boolean installed = packageManager.getLaunchIntentForPackage(provider[1]) != null || packageManager.getLeanbackLaunchIntentForPackage(provider[1]) != null;
                    // quickSettingIcons is indexed in step with vpnProviders, so it needs at least
                    // as many entries as there are providers.
                    View providerView = settingsPanel.addItemView(MainActivity.quickSettingIcons[index], provider[0], installed ? "Open" : provider[2], false);
                    settingsPanel.addFullWidthOrRow(providerView, providerView, new ActionRunner(5, settingsPanel, mainActivity, provider));
                    index++;
                }
                settingsPanel.addSectionHeader("On the TV");
                settingsPanel.addItem(R.drawable.ic_tune, "TV's VPN Screen", "Set up or connect a VPN", new MenuActionTask2(mainActivity, settingsPanel, 15));
                return;
            }
            case 10: {
                // Starts a Wi-Fi scan the first time the page is shown.
                if (mainActivity.pageIndex == 0) {
                    // Setting pageIndex to 1 marks the scan as running, so later calls show
                    // Searching… and do not start another scan. activeFilter and appItems are
                    // reset here and read below as the error text and the list of networks.
                    mainActivity.pageIndex = 1;
                    mainActivity.activeFilter = null;
                    mainActivity.appItems = new ArrayList<>();
                    // The shell command waits 3 seconds after starting the scan before it lists
                    // the results. PrefsActionHandler 26 receives the output.
                    AdbHelper.execAdbCommand(mainActivity, "cmd wifi start-scan; sleep 3; cmd wifi list-scan-results", new PrefsActionHandler(mainActivity, settingsPanel, 26));
                }
                settingsPanel.addSectionHeader("Available Networks");
                if (mainActivity.pageIndex == 1) {
                    settingsPanel.addDescription("Searching…");
                } else if (mainActivity.appItems.isEmpty()) {
                    String error = mainActivity.activeFilter;
                    if (error == null) {
                        error = "No networks found";
                    }
                    settingsPanel.addDescription(error);
                }
                Iterator it7 = mainActivity.appItems.iterator();
                while (it7.hasNext()) {
                    // Each network array holds the name at 0, the security flags at 1 and the
                    // signal strength at 2.
                    String[] network = (String[]) it7.next();
                    // Any of WPA, WEP, PSK or SAE in the flags counts as secured. For example,
                    // flags [WPA2-PSK-CCMP] with signal -60 give the subtitle "Secured  ·  -60
                    // dBm".
                    boolean secured = network[1].contains("WPA") || network[1].contains("WEP") || network[1].contains("PSK") || network[1].contains("SAE");
                    View networkView = settingsPanel.addItemView(0, network[0], (secured ? "Secured" : "Open") + "  ·  " + network[2] + " dBm", false);
                    // ActionRunner 4 gets the network array and handles choosing that network.
                    settingsPanel.addFullWidthOrRow(networkView, networkView, new ActionRunner(4, settingsPanel, mainActivity, network));
                }
                return;
            }
            case 13: {
                mainActivity.getClass();
                settingsPanel.addSectionHeader("1. Developer options");
                settingsPanel.addDescription("Settings > About: press Build seven times.");
                settingsPanel.addSectionHeader("2. USB debugging");
                settingsPanel.addDescription("Turn on USB debugging in Developer options.");
                settingsPanel.addSectionHeader("3. Connect");
                settingsPanel.addDescription("Choose Connect, then tick Always allow.");
                settingsPanel.addSectionHeader("4. Give tvOS system rights");
                settingsPanel.addDescription("Choose it once; the permissions stay.");
                return;
            }
            case 14: {
                mainActivity.getClass();
                // Starts from the permission presets and appends a launcher preset. On API 29 and
                // later the command adds the app as holder of the HOME role. On older releases it
                // sets the home activity directly.
                ArrayList commandPresets = AdbHelper.getPermissionCommands(mainActivity);
                String[] launcherCommands = {Build.VERSION.SDK_INT >= 29
                        ? "cmd role add-role-holder --user 0 android.app.role.HOME com.elsano.tvos"
                        : "cmd package set-home-activity --user 0 com.elsano.tvos/.MainActivity"};
                commandPresets.add(new LineJoiner("Set as the default launcher", launcherCommands));
                Iterator it8 = commandPresets.iterator();
                while (it8.hasNext()) {
                    LineJoiner preset = (LineJoiner) it8.next();
                    settingsPanel.addItem(R.drawable.ic_terminal, preset.name, null, new ActionTask(mainActivity, preset, settingsPanel, 12));
                    // Each preset row is followed by its joined commands as a description, so the
                    // commands that will run are visible under the row.
                    settingsPanel.addDescription(preset.join());
                }
                return;
            }
            case 15: {
                mainActivity.getClass();
                int gradientColour = WallpaperHelper.getGradientColour(mainActivity, 1);
                int gradientColour2 = WallpaperHelper.getGradientColour(mainActivity, 2);
                // A solid fill hides the rows that only apply to gradients: style, number of
                // colours, Colour 2 and Colour 3.
                boolean solid = mainActivity.getSharedPreferences("appearance", 0).getBoolean("wp_grad_solid", false);
                settingsPanel.addSectionHeader("Style");
                settingsPanel.addOptionItem(R.drawable.ic_glass, "Fill", new String[]{"Gradient", "Solid Colour"}, solid ? 1 : 0, null, new FillStyleListener(mainActivity, settingsPanel, gradientColour, gradientColour2));
                if (!solid) {
                    settingsPanel.addOptionItem(R.drawable.ic_backdrop, "Gradient Style", WallpaperHelper.GRADIENT_STYLES, WallpaperHelper.getGradientStyle(mainActivity), null, new SettingsHandler(mainActivity, settingsPanel, 3));
                }
                boolean threeColours = mainActivity.getSharedPreferences("appearance", 0).getBoolean("wp_grad_three", false);
                int gradientColour3 = WallpaperHelper.getGradientColour(mainActivity, 3);
                if (!solid) {
                    settingsPanel.addOptionItem(R.drawable.ic_columns, "Number of Colours", new String[]{"2 Colours", "3 Colours"}, threeColours ? 1 : 0, null, new SettingsChoiceHandler(mainActivity, gradientColour3, settingsPanel, 2));
                }
                settingsPanel.addSectionHeader("Colours");
                String colourLabel = solid ? "Colour" : "Colour 1";
                // Colours are shown as six hex digits, with the mask dropping the alpha byte. For
                // example, 0xFF3366CC is shown as #3366CC. Colour 2 is handed along so that the
                // dialog can work on the pair.
                settingsPanel.addItem(R.drawable.ic_palette, colourLabel, String.format("#%06X", Integer.valueOf(gradientColour & 16777215)), new ColourDialogRunnable(mainActivity, solid, gradientColour, settingsPanel, gradientColour2));
                if (!solid) {
                    settingsPanel.addItem(R.drawable.ic_lightmode, "Colour 2", String.format("#%06X", Integer.valueOf(gradientColour2 & 16777215)), new RowFocusAction(mainActivity, gradientColour2, settingsPanel, gradientColour));
                }
                // Colour 3 appears only in gradient mode with three colours turned on.
                if (!solid && threeColours) {
                    settingsPanel.addItem(R.drawable.ic_darkmode, "Colour 3", String.format("#%06X", Integer.valueOf(gradientColour3 & 16777215)), new SettingsAction(mainActivity, gradientColour3, settingsPanel, 3));
                }
                return;
            }
            case 16: {
                mainActivity.getClass();
                settingsPanel.addSectionHeader("Topic");
                String aerialTopic = LauncherUtils.getAerialTopic(mainActivity);
                String[] categoryNames = OnlineWallpapers.categoryNames;
                // Only the first 5 categoryNames are offered, so the array must hold at least that
                // many. A row is marked Selected when it equals the topic, ignoring case.
                for (int i = 0; i < 5; i++) {
                    String category = categoryNames[i];
                    settingsPanel.addItem(R.drawable.ic_refresh, category, category.equalsIgnoreCase(aerialTopic) ? "Selected" : null, new MainActivityTask4(mainActivity, category, settingsPanel, 7));
                }
                String[] presetNames = OnlineWallpapers.categoryNames;
                // A topic that is not one of the presets is shown as the selected custom topic.
                String customLabel;
                // For example, if the topic equals preset 2 ignoring case, the loop breaks with
                // customLabel null. A topic that matches none of the 5 runs index up to 5 and
                // gives "topic  (Selected)".
                int index = 0;
                while (true) {
                    if (index >= 5) {
                        customLabel = aerialTopic + "  (Selected)";
                        break;
                    }
                    if (presetNames[index].equalsIgnoreCase(aerialTopic)) {
                        customLabel = null;
                        break;
                    }
                    index++;
                }
                settingsPanel.addItem(R.drawable.ic_keyboard, "Custom topic", customLabel, new MenuActionTask2(mainActivity, settingsPanel, 16));
                // This notice appears only when the effective source is 1.
                if (LauncherUtils.getEffectiveAerialSource(mainActivity) == 1) {
                    settingsPanel.addDescription("Without an Unsplash key the random photos are shown, and they ignore the topic. Pick Wallhaven, NASA, Wikimedia, The Met or Cleveland to use a topic.");
                }
                return;
            }
            case 20:
                MainActivity.buildEmojiMenu(mainActivity, settingsPanel);
                return;
            case 24: {
                mainActivity.getClass();
                String customEmoji = ProfileAvatar.getCustomEmoji(mainActivity);
                int customColour = ProfileAvatar.getCustomColour(mainActivity);
                // A key starting with "custom:" means the custom emoji avatar is in use. This sets
                // the In use label and decides whether the grid marks customEmoji.
                boolean startsWith = ProfileAvatar.getAvatarKey(mainActivity).startsWith("custom:");
                View avatarView = settingsPanel.addItemView(0, "Your avatar", startsWith ? "In use" : "Pick an emoji to use it", false);
                ImageView imageView = (ImageView) avatarView.findViewById(R.id.icon);
                imageView.setVisibility(View.VISIBLE);
                // The tint is cleared so that the emoji bitmap keeps its own colours.
                imageView.setImageTintList(null);
                // The bitmap is 28 dp across, so a density of 2.0 gives 56 px.
                imageView.setImageBitmap(ProfileAvatar.getTextAvatar(customEmoji, customColour, (int) (mainActivity.density * 28.0f)));
                // The preview row is only for display, so focus skips it.
                avatarView.setFocusable(false);
                settingsPanel.addSectionHeader("Emoji");
                mainActivity.populateAvatarGrid(settingsPanel, startsWith ? customEmoji : null, new ResultConsumer(mainActivity, customColour, settingsPanel));
                settingsPanel.addItem(R.drawable.ic_keyboard, "Type an Emoji", customEmoji, new SettingsAction(mainActivity, customColour, settingsPanel, 5));
                settingsPanel.addSectionHeader("Colour");
                // customColour is passed as the selected index in colourNames, so it has to be a
                // valid index into that array.
                settingsPanel.addOptionItem(R.drawable.ic_palette, "Colour", AvatarResources.colourNames, customColour, null, new ChoiceCallback(mainActivity, customEmoji, settingsPanel, 1));
                return;
            }
            case 25: {
                // Tests whether ad and tracker domains are blocked by the current DNS.
                int testState = mainActivity.selectedIndex2;
                ArrayList notBlocked = mainActivity.cardListeners;
                String[] normalDomains = MainActivity.dnsSuggestions;
                String[] adDomains = MainActivity.AD_DOMAINS;
                if (testState == 0) {
                    mainActivity.selectedIndex2 = 1;
                    mainActivity.changeIntervalIndex = 0;
                    mainActivity.focusRow = 0;
                    notBlocked.clear();
                    System.currentTimeMillis();
                    // Lookups run on 8 threads. remaining starts at the total number of domains,
                    // one for each task queued below.
                    ExecutorService executor = Executors.newFixedThreadPool(8);
                    AtomicInteger remaining = new AtomicInteger(adDomains.length + normalDomains.length);
                    List results = Collections.synchronizedList(new ArrayList());
                    AtomicInteger adCount = new AtomicInteger();
                    AtomicInteger normalCount = new AtomicInteger();
                    // Ad domains use the constructor that takes adCount first, and normal domains
                    // use the one that takes normalCount first. Both kinds share remaining,
                    // results, the panel and the executor.
                    for (String domain : adDomains) {
                        executor.execute(new ScanTask(mainActivity, domain, adCount, results, remaining, settingsPanel, executor, normalCount));
                    }
                    for (String domain : normalDomains) {
                        executor.execute(new ScanTask(mainActivity, domain, normalCount, remaining, settingsPanel, executor, adCount, results));
                    }
                }
                String dnsMode = Settings.Global.getString(mainActivity.getContentResolver(), "private_dns_mode");
                String dnsHost = Settings.Global.getString(mainActivity.getContentResolver(), "private_dns_specifier");
                // Private DNS is shown as custom only in hostname mode with a nonempty host.
                // Otherwise the row reads Automatic.
                boolean customDns = "hostname".equals(dnsMode) && dnsHost != null && !dnsHost.isEmpty();
                settingsPanel.addSectionHeader("Result");
                // Until the state reaches 2, only the Testing row is drawn and the method returns
                // early.
                if (mainActivity.selectedIndex2 != 2) {
                    settingsPanel.addItemView(R.drawable.ic_search, StringFormatter.concat(new StringBuilder("Testing "), adDomains.length, " ad and tracker domains…"), null, false).setFocusable(false);
                    return;
                }
                // The percentage is rounded from the blocked count. For example, 7 of 20 ad
                // domains gives 35%, and 1 of 3 gives 33.33, which rounds to 33%.
                int percentBlocked = Math.round(mainActivity.changeIntervalIndex * 100.0f / adDomains.length);
                settingsPanel.addItemView(R.drawable.ic_shield, percentBlocked + "% blocked", StringFormatter.concat(new StringBuilder().append(mainActivity.changeIntervalIndex).append(" of "), adDomains.length, " ad domains"), false).setFocusable(false);
                settingsPanel.addItemView(R.drawable.ic_cast, "Private DNS", !customDns ? "Automatic (no filtering by tvOS)" : dnsHost, false).setFocusable(false);
                settingsPanel.addItemView(R.drawable.ic_eye, "Normal sites blocked", mainActivity.focusRow + " of " + normalDomains.length, false).setFocusable(false);
                // MenuActionTask2 21 handles Test Again.
                settingsPanel.addItem(R.drawable.ic_refresh, "Test Again", null, new MenuActionTask2(mainActivity, settingsPanel, 21));
                if (notBlocked.isEmpty()) {
                    return;
                }
                settingsPanel.addSectionHeader("Not blocked");
                Iterator it9 = notBlocked.iterator();
                while (it9.hasNext()) {
                    String domain = (String) it9.next();
                    View domainView = settingsPanel.addItemView(0, domain, "Not blocked", false);
                    // These rows get no action and are only listed.
                    settingsPanel.addFullWidthOrRow(domainView, domainView, null);
                }
                return;
            }
            case 26: {
                mainActivity.getClass();
                // source indexes aerialSourceNames and also serves as the selected option in the
                // first row.
                int source = OnlineWallpapers.getSource(mainActivity);
                settingsPanel.addSectionHeader("Source");
                String[] sourceNames = LauncherUtils.aerialSourceNames;
                SettingsHandler settingsHandler = new SettingsHandler(mainActivity, settingsPanel, 8);
                settingsPanel.addOptionItem(R.drawable.ic_download, "Picture Source", sourceNames, source, null, settingsHandler);
                settingsPanel.addOptionItem(R.drawable.ic_display, "Picture Quality", new String[]{"HD (1080p)", "4K (Ultra HD)"}, mainActivity.getSharedPreferences("appearance", 0).getInt("online_quality", 0), null, new SettingsHandler(mainActivity, settingsPanel, 9));
                // The Topic section is built only for sources that LauncherUtils.usesTopic
                // accepts.
                if (LauncherUtils.usesTopic(source)) {
                    settingsPanel.addSectionHeader("Topic");
                    String subscription = OnlineWallpapers.getSubscription(mainActivity);
                    String[] categoryNames = OnlineWallpapers.categoryNames;
                    for (int i = 0; i < 5; i++) {
                        String category = categoryNames[i];
                        settingsPanel.addItem(R.drawable.ic_refresh, category, category.equalsIgnoreCase(subscription) ? "Selected" : null, new MainActivityTask4(mainActivity, settingsPanel, category, 8));
                    }
                    // Uses the same custom-topic check as the aerial topic page, but compares
                    // against the subscription and opens MenuActionTask2 18.
                    String[] presetNames = OnlineWallpapers.categoryNames;
                    String customLabel;
                    int index = 0;
                    while (true) {
                        if (index >= 5) {
                            customLabel = subscription + "  (Selected)";
                            break;
                        }
                        if (presetNames[index].equalsIgnoreCase(subscription)) {
                            customLabel = null;
                            break;
                        }
                        index++;
                    }
                    settingsPanel.addItem(R.drawable.ic_keyboard, "Custom topic", customLabel, new MenuActionTask2(mainActivity, settingsPanel, 18));
                }
                // Source 2 has its own text. The other sources are named from aerialSourceNames,
                // and source 3 adds a notice when the stored Unsplash key is empty.
                settingsPanel.addDescription(source == 2 ? "Top safe-for-work 16:9 pictures of the month from Wallhaven (a new page each day). Refreshed every few hours and when you change the topic; offline, the saved pictures stay." : "Free pictures from " + sourceNames[source] + ((source == 3 && LauncherUtils.getUnsplashKey(mainActivity).isEmpty()) ? " (needs an Unsplash key; random photos until then)" : "") + ". Refreshed every few hours and when you change the source, topic or quality; offline, the saved pictures stay.");
                return;
            }
            default: {
                mainActivity.getClass();
                // Builds the glass effect page: a preview image above stepper rows for the effect
                // and option rows for its base picture.
                ImageView previewView = new ImageView(mainActivity);
                previewView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                previewView.setBackgroundColor(587202559);
                previewView.setClipToOutline(true);
                previewView.setOutlineProvider(new ActivityOutlineProvider(mainActivity, 3));
                // The preview is 150 dp tall and full width, with 12 dp side margins, 4 dp above
                // and 8 dp below. At a density of 2.0 that is 300 px tall.
                int previewHeight = (int) (mainActivity.density * 150.0f);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, previewHeight);
                float density = mainActivity.density;
                int sideMargin = (int) (12.0f * density);
                layoutParams.setMargins(sideMargin, (int) (4.0f * density), sideMargin, (int) (density * 8.0f));
                settingsPanel.itemList.addView(previewView, layoutParams);
                // viewCounter is incremented and its new value is handed to PreviewLoadTask
                // together with the view. Posting with no delay runs the load on a later pass of
                // the main looper instead of inside this call.
                int previewId = ++mainActivity.viewCounter;
                Context applicationContext = mainActivity.getApplicationContext();
                mainActivity.mainHandler.postDelayed(new PreviewLoadTask(mainActivity, previewId, applicationContext, previewView), 0L);
                // One Callback2 serves all four steppers, and each FxStrengthListener is told its
                // index from 0 to 3.
                Callback2 callback2 = new Callback2(mainActivity, previewView, 27);
                settingsPanel.addSectionHeader("Glass");
                // Each stepper shows its stored value and a maximum: 20 for refraction and facets,
                // 10 for blur and color shift. The defaults are 12, 5, 3 and 4.
                settingsPanel.addStepperItem(R.drawable.ic_tune, "Refraction", WallpaperHelper.getPrefs(mainActivity).getInt("fg_refraction", 12), 20, new FxStrengthListener(mainActivity, callback2, 0), new NoOpListener(1), null);
                settingsPanel.addStepperItem(R.drawable.ic_columns, "Facets", WallpaperHelper.getInt(mainActivity, "fg_facets", 5) * 3 / 3, 20, new FxStrengthListener(mainActivity, callback2, 1), new NoOpListener(2), null);
                settingsPanel.addStepperItem(R.drawable.ic_blur, "Blur", WallpaperHelper.getPrefs(mainActivity).getInt("fg_blur", 3), 10, new FxStrengthListener(mainActivity, callback2, 2), new NoOpListener(3), null);
                settingsPanel.addStepperItem(R.drawable.ic_palette, "Color Shift", WallpaperHelper.getPrefs(mainActivity).getInt("fg_chroma", 4), 10, new FxStrengthListener(mainActivity, callback2, 3), new NoOpListener(4), null);
                // Wraps the focus listener of the first focusable row.
                for (int i = 0; i < settingsPanel.itemList.getChildCount(); i++) {
                    View childAt = settingsPanel.itemList.getChildAt(i);
                    if (childAt.isFocusable()) {
                        View.OnFocusChangeListener onFocusChangeListener = childAt.getOnFocusChangeListener();
                        childAt.setOnFocusChangeListener(new FocusChangeHandler(onFocusChangeListener, settingsPanel, 3));
                        break;
                    }
                }
                settingsPanel.addSectionHeader("Base");
                settingsPanel.addOptionItem(R.drawable.ic_backdrop, "Scene or Gradient", FractalGlassOptions.fractalModeNames, WallpaperHelper.getPrefs(mainActivity).getInt("fg_source", 0), null, new SettingsHandler(mainActivity, settingsPanel, 4));
                // The status is "Active (Replace)" when the custom image is in use. Otherwise it
                // is "Replace" if fractal_background.jpg exists, or "Choose" if it does not.
                boolean hasFractalImage = WallpaperHelper.fractalUsesCustomImage(mainActivity);
                String pictureStatus;
                if (hasFractalImage) {
                    pictureStatus = "Active (Replace)";
                } else {
                    pictureStatus = new File(mainActivity.getFilesDir(), "fractal_background.jpg").exists() ? "Replace" : "Choose";
                }
                View pictureView = settingsPanel.addItemView(R.drawable.ic_add, "Your Picture", pictureStatus, false);
                // ArtworkPickListener 6 gets the row view along with the activity and handles
                // choosing a picture.
                settingsPanel.addFullWidthOrRow(pictureView, pictureView, new ArtworkPickListener(mainActivity, pictureView, 6));
                // "Behind the Glass" is offered only once the picture file exists, and its
                // selection reflects whether that picture is in use.
                if (new File(mainActivity.getFilesDir(), "fractal_background.jpg").exists()) {
                    settingsPanel.addOptionItem(R.drawable.ic_cards, "Behind the Glass", new String[]{"Scene or Gradient", "Your Picture"}, hasFractalImage ? 1 : 0, null, new SettingsHandler(mainActivity, settingsPanel, 5));
                }
                return;
            }
        }
    }
}
