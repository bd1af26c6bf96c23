package com.elsano.tvos;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.SettingSaveTask;
import unnamed.PackageActionTask;
import unnamed.Callback2;
import unnamed.ShadowDrawable;
import unnamed.StringFormatter;
import unnamed.AdbHelper;
import unnamed.Setting;
import unnamed.LauncherUtils;
import unnamed.WifiConnectListener;
import unnamed.BackupTask;
import unnamed.MainActivityTask;
import unnamed.AvatarResources;
import unnamed.FadeEndAction;
import unnamed.BackupTask2;
import unnamed.ArgumentList;
import unnamed.SettingsPanel;
import unnamed.BackgroundTask3;
import unnamed.LauncherItem;
import unnamed.HomeItem;
import unnamed.CardHolder2;
import unnamed.ItemListener;
import unnamed.FocusAfterMoveListener;
import unnamed.AppListAdapter;
import unnamed.ScheduledTickTask;
import unnamed.PermissionUtils;
import unnamed.ProcessKillRunnable;
import unnamed.AppearancePrefs;
import unnamed.ActionRunnable3;
import unnamed.PopupDismissListener2;
import unnamed.BitmapTask3;
import unnamed.MediaFileInfo;

public class MainActivity extends Activity implements ItemListener {

    public static String activeSource;

    public static int selectedIndex;

    public static String currentBssid;

    public static final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator(1.6f);

    /**
     * A single thread, so queued bitmap work runs one task at a time, in submission order.
     */
    public static final ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();

    public static final String[] dnsSuggestions = {"wikipedia.org", "example.com", "github.com", "bbc.co.uk", "apple.com"};

    public static final float[] SCALE_STEPS = {0.85f, 1.0f, 1.15f, 1.3f};

    public ImageView iconView;
    public TextView titleView;
    public boolean isLoaded;
    public boolean activityRunning;
    public ImageView logoView;
    public ValueAnimator focusAnimator;
    public boolean isDimmed;
    public View focusedView;
    public TextView heroAppName;
    public float scrollTranslation;
    public boolean hasWeather;
    public View overlayView;
    public SettingsPanel activePanel;
    public boolean titleSimple;
    public boolean hasCenterCard;
    public boolean isCompact;
    public ViewGroup bottomBar3;
    public boolean isWallpaperSet;
    public FrameLayout blurFrame;
    public View blurOverlay;
    public ImageView hintIcon;
    public int currentPage;
    public long lastFrameTime;
    public DecelerateInterpolator decelerator;
    public boolean fontRowVisible;
    public FrameLayout rootFrame;
    public boolean firstRunDone;
    public AppListAdapter tileAdapter;
    public GlassView glassOverlay;
    public boolean isDark;
    public RecyclerView recyclerView;
    public AppListAdapter cachedShelves;
    public long lastInteractionTime;
    public FrameLayout rootLayout;
    public boolean hasFocus;
    public long lastRefreshTime;
    public ImageView backImage2;
    public ArgumentList settingsStore;
    public View backgroundView;
    public float density;
    public Bitmap cachedBitmap;
    public boolean depthEnabled;
    public boolean animateHeroIn;
    public FrameLayout blurContainer;
    public ImageView backImage;
    public Bitmap blurredBitmap;
    public boolean awaitingPicker;
    public boolean animatingOut;
    public String launcherAction;
    public float expandedFraction;
    /**
     * LruCache counts entries here, so at most 4 bitmaps are held.
     */
    public final LruCache bitmapCache = new LruCache<>(4);
    /**
     * Weak keys: membership does not keep a bitmap alive.
     */
    public final Set blurredSet = Collections.newSetFromMap(new WeakHashMap<>());
    public String currentText = "";
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final MainActivityTask applyBackgroundTask = new MainActivityTask(this, 12);
    public final WeakHashMap luminanceCache = new WeakHashMap<>();
    public final ScheduledTickTask autoScrollRunnable = new ScheduledTickTask(this, 0);
    public final ScheduledTickTask blurListener = new ScheduledTickTask(this, 1);
    public final ScheduledTickTask aerialRunnable = new ScheduledTickTask(this, 2);
    public boolean checkingLayout = false;
    public Runnable pendingRunnable = new ProcessKillRunnable(0);
    public final Set trackedBitmaps = Collections.newSetFromMap(new WeakHashMap<>());
    public ArrayList cardViews = new ArrayList<>();
    public ArrayList selectedItems = new ArrayList<>();
    public final ScheduledTickTask refreshAction = new ScheduledTickTask(this, 6);

    /**
     * Lists match when they are the same reference, or when they have equal size and each position
     * has an equal subtitle and scale. Other LauncherItem fields are ignored.
     */
    public static boolean listsMatch(List list, List list2) {
        if (list == list2) return true;
        if (list2 == null || list.size() != list2.size()) return false;
        for (int i = 0; i < list.size(); i++)
            if (!Objects.equals(((LauncherItem) list.get(i)).subtitle, ((LauncherItem) list2.get(i)).subtitle) || ((LauncherItem) list.get(i)).scale != ((LauncherItem) list2.get(i)).scale)
                return false;
        return true;
    }

    public static void animateItemSlideIn(final MainActivity activity, int i, float f) {
        CardHolder2 holder2 = activity.recyclerView.G(i);
        // Items that are not currently laid out have no holder and are not animated.
        if (holder2 == null) return;
        View view = holder2.itemView;
        view.setTranslationX(f);
        view.animate().translationX(0.0f).setDuration(260L).setInterpolator(decelerateInterpolator).start();
    }

    /**
     * Three blur strengths of increasing radius (3, 6, 10), each returned as a separate copy.
     */
    public static Bitmap[] createBlurLevels(final Bitmap bmp) {
        Bitmap[] blurlevels = new Bitmap[3];
        blurlevels[0] = AvatarResources.copyBitmap(AvatarResources.blurBitmap(bmp, Math.max(1, 3)));
        blurlevels[1] = AvatarResources.copyBitmap(AvatarResources.blurBitmap(bmp, Math.max(1, 6)));
        blurlevels[2] = AvatarResources.copyBitmap(AvatarResources.blurBitmap(bmp, 10));
        return blurlevels;
    }

    public final View addActionRow(final LinearLayout linearLayout, final PopupWindow popupWindow, int iconRes, String title, String status, boolean showDot, final Runnable runnable) {
        int uiTextSizeIndex;
        View inflate = this.getLayoutInflater().inflate(com.elsano.tvos.R.layout.item_input, linearLayout, false);
        ImageView iconView = (ImageView) inflate.findViewById(com.elsano.tvos.R.id.icon);
        iconView.setImageTintList(null);
        iconView.setImageDrawable(this.getIconDrawable(iconRes));
        iconView.getLayoutParams().width = (int) (28.0f * this.density);
        iconView.getLayoutParams().height = (int) (28.0f * this.density);
        TextView txv = (TextView) inflate.findViewById(com.elsano.tvos.R.id.title);
        txv.setText(title);
        txv.setTypeface(LauncherUtils.loadUiTypeface(this, 1));
        uiTextSizeIndex = LauncherUtils.getUiTextSizeIndex(this);
        // Unit 0 is pixels, so the inflated pixel size is scaled by the user's UI text-size step.
        txv.setTextSize(0, txv.getTextSize() * LauncherUtils.textScales[uiTextSizeIndex]);
        TextView txv2 = (TextView) inflate.findViewById(com.elsano.tvos.R.id.status);
        txv2.setTypeface(LauncherUtils.loadUiTypeface(this, 0));
        txv2.setText(status == null ? "" : status);
        // A null status hides the status view entirely (8 = GONE) rather than leaving an empty
        // line.
        txv2.setVisibility(status == null ? 8 : 0);
        inflate.findViewById(com.elsano.tvos.R.id.dot).setVisibility(showDot ? 0 : 8);
        inflate.setOnClickListener(new PopupDismissListener2(this, popupWindow, runnable));
        linearLayout.addView(inflate);
        return inflate;
    }

    public final void showAppActions(final SettingsPanel panel, final Setting setting) {
        // One-element holder: the rows below read popupWindows[0] after createPopupLayout returns.
        final PopupWindow[] popupWindows = new PopupWindow[1];
        final LinearLayout content = this.createPopupLayout(false, popupWindows, 380);
        final View header = this.addActionRow(content, null, com.elsano.tvos.R.drawable.ic_info, "What to do with " + setting.label + "?", setting.packageName, false, null);
        // The header row is informational only, so D-pad focus lands on the action rows.
        header.setFocusable(false);
        header.setClickable(false);
        String productInfo  = "";

        switch (StringFormatter.getRemovalKind(setting.category)) {
            case 1:
                productInfo += "A system app. Other apps or TV features may depend on it, and removing it can stop something from working. You can bring it back from Restore Removed Apps, and a factory reset also restores it. Remove one app at a time and check the TV still works.";
                break;
            case 2:
                productInfo += "A pre-installed extra that most people do not use. You can bring it back later from Restore Removed Apps.";
                break;
            default:
                productInfo="Disable switches it off and keeps everything: Enable brings it back at once. Remove deletes the app and its data: install it again from the store to get it back.";
        }

        final String text = productInfo +
          (AdbHelper.isAdbSupported()
                ? ""
                : setting.systemApp
                ? "\n\nThis TV has not given the launcher ADB rights, so system apps cannot be disabled or removed from here."
                : "\n\nWithout ADB rights, Remove opens Android's own uninstall screen and Disable is unavailable.");
        final TextView textView = new TextView(this);
        textView.setText(text);
        textView.setTextSize(13.0f);
        textView.setTextColor(-855638017);
        textView.setTypeface(LauncherUtils.loadUiTypeface(this, 0));
        textView.setPadding((int) (14.0f * this.density), (int) (4.0f * this.density), (int) (14.0f * this.density), (int) (10.0f * this.density));
        content.addView(textView);
        this.addActionRow(content, popupWindows[0], com.elsano.tvos.R.drawable.ic_setup, "Keep it", null, false, null);
        if (setting.enabled) {
            // Task codes 1, 2 and 3 go with the Disable, Enable Again and Remove rows.
            addActionRow(content, popupWindows[0], com.elsano.tvos.R.drawable.ic_power, "Disable (can be switched back on)", null, false, new PackageActionTask(this, panel, setting, 1));
        } else {
            addActionRow(content, popupWindows[0], com.elsano.tvos.R.drawable.ic_restore, "Enable Again", null, false, new PackageActionTask(this, panel, setting, 2));
        }
        addActionRow(content, popupWindows[0], com.elsano.tvos.R.drawable.ic_delete, "Remove", null, false, new PackageActionTask(this, panel, setting, 3));
    }

    public final void moveListItem(final int position, final int delta) {
        final HomeItem item = this.tileAdapter.getItem(position);
        if (item == null || item.packageName == null) {
            return;
        }
        final ArrayList<String> homeOrder = AvatarResources.getHomeOrder(this);
        int target = -1;
        final int index = homeOrder.indexOf(item.packageName);
        final int swapIndex = index + delta;
        // The swap is saved only when both positions lie inside the stored home order. Otherwise
        // nothing changes and the method returns.
        if (index >= 0 && swapIndex >= 0 && swapIndex < homeOrder.size()) {
            Collections.swap(homeOrder, index, swapIndex);
            AvatarResources.saveHomeOrder(this, homeOrder);
            target = swapIndex;
        }
        if (target < 0) {
            return;
        }
        final AppListAdapter tileAdapter = this.tileAdapter;
        final HomeItem moved = tileAdapter.getItem(position);
        // Read before reloadApps, since the reload rebuilds the adapter's items. Outside the first
        // columnCount positions, or for a null item, pinnedIndex is -1.
        int pinnedIndex;
        if (moved != null && position < tileAdapter.columnCount) {
            pinnedIndex = tileAdapter.pinnedItems.indexOf(moved);
        }
        else {
            pinnedIndex = -1;
        }
        final int focusOffset = position - pinnedIndex;
        this.tileAdapter.reloadApps();
        final AppListAdapter tileAdapter2 = this.tileAdapter;
        final int firstIndex = tileAdapter2.firstIndex;
        final int columnCount = tileAdapter2.columnCount;
        // Scroll the visible window only as far as needed to keep the moved item in view
        int newFirst = target;
        if (target >= firstIndex) {
            if (target >= firstIndex + columnCount) {
                newFirst = target - columnCount + 1;
            }
            else {
                newFirst = firstIndex;
            }
        }
        // Clamped to 0..size-columnCount. With 12 pinned items and 5 columns, first is at most 7.
        final int max = Math.max(0, Math.min(newFirst, Math.max(0, tileAdapter2.pinnedItems.size() - columnCount)));
        if (max != tileAdapter2.firstIndex) {
            tileAdapter2.firstIndex = max;
            tileAdapter2.rebuildList();
            tileAdapter2.a.c(columnCount);
        }
        // Focus is restored after the next layout pass, which requestLayout forces.
        this.recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new FocusAfterMoveListener(this, focusOffset, delta, 0));
        this.recyclerView.requestLayout();
    }

    public final void setDescendantFocusBlocked(final boolean blocked) {
        final int focusability = blocked ? 262144 : 393216;
        this.recyclerView.setDescendantFocusability(focusability);
        this.bottomBar3.setDescendantFocusability(focusability);
    }

    public final boolean isWeatherPillEnabled() {
        // The pill needs its preference on and some wallpaper state: first run done, a wallpaper
        // set, or one cached.
        return AppearancePrefs.isShowEnabled(this, "weather_pill") && (this.firstRunDone || this.isWallpaperSet || AvatarResources.getCachedWallpaper(this) != null);
    }

    public final void addLeadingLabel(final View view) {
        final TextView textView = new TextView(this);
        textView.setText((CharSequence)"");
        textView.setGravity(17);
        textView.setTextColor(-16087809);
        textView.setTextSize(15.0f * LauncherUtils.textScales[LauncherUtils.getUiTextSizeIndex(this)]);
        ((LinearLayout)view).addView((View)textView, 0, new LinearLayout.LayoutParams((int)(density * 22.0f), -2));
    }

    public final void showBackupOptions(final SettingsPanel panel, final byte[] backupData, final String title, final MediaFileInfo file) {
        final ArrayList list = new ArrayList();
        final ArrayList list2 = new ArrayList();
        final ArrayList list3 = new ArrayList();
        list.add("Keep Current Settings");
        list2.add(com.elsano.tvos.R.drawable.ic_setup);
        list3.add(null);
        list.add("Restore");
        list2.add(com.elsano.tvos.R.drawable.ic_restore);
        list3.add(new BackupTask(this, backupData, 1));
        // Delete is offered only for a backup that exists as a file.
        if (file != null) {
            list.add("Delete This Backup");
            list2.add(com.elsano.tvos.R.drawable.ic_delete);
            list3.add(new BackupTask2(this, file, panel, 0));
        }
        // The three lists are filled in step, so choice, icon and action i always belong together.
        // "Keep Current Settings" has a null action.
        String[] choices = new String[list.size()];
        list.toArray(choices);
        final int[] icons = new int[list2.size()];
        for (int i = 0; i < icons.length; i++) {
            icons[i] = (int) list2.get(i);
        }
        Runnable[] actions = new Runnable[list3.size()];
        list3.toArray(actions);
        this.showChoiceMenu(title, "Replaces your current settings, profile, favourites, folders and pictures. The launcher restarts.", choices, icons, actions);
    }

    public final void applyPrivateDns(final SettingsPanel panel, final String host, final String label) {
        // Any nonzero result stops here before any setting is written.
        if (PermissionUtils.hasWriteSecureSettings(this) != 0) {
            Toast.makeText(this, "Give tvOS system rights first: ADB Tools", 1).show();
            return;
        }
        try {
            if (host == null) {
                // A null host switches back to automatic (opportunistic) mode and leaves the
                // stored specifier as it was.
                Settings.Global.putString(this.getContentResolver(), "private_dns_mode", "opportunistic");
            }
            else {
                // The specifier is written before the mode, so hostname mode never applies to the
                // previous host.
                Settings.Global.putString(this.getContentResolver(), "private_dns_specifier", host);
                Settings.Global.putString(this.getContentResolver(), "private_dns_mode", "hostname");
            }
            Toast.makeText(this, (String)((host == null) ? "Private DNS: Automatic" : (label + " is on")), 0).show();
        }
        catch (Exception obj) {
            Toast.makeText(this, (CharSequence)("Could not change the DNS"), 0).show();
        }
        // The panel refreshes after success or failure, but only if it is still the active one.
        if (this.activePanel == panel) {
            panel.refresh();
        }
    }

    public final boolean shouldShowWeatherPill() {
        return AppearancePrefs.isShowEnabled(this, "weather_pill") || (!AppearancePrefs.isStatusMinimal(this) && AppearancePrefs.isShowEnabled(this, "weather"));
    }

    public final void addStatusIcons(final View view, final boolean locked, final String signal) {
        final LinearLayout linearLayout = (LinearLayout) view;
        final int size = Math.round(density * 16.0f);
        final int[] array = new int[3];
        // Slots are lock, Wi-Fi and info. A 0 entry skips the slot, so a null signal never reaches
        // parseInt.
        array[0] = (locked ? com.elsano.tvos.R.drawable.ic_lock : 0);
        array[1] = (signal != null ? com.elsano.tvos.R.drawable.ic_wifi : 0);
        array[2] = com.elsano.tvos.R.drawable.ic_info;
        for (int i = 0; i < 3; ++i) {
            final int iconRes = array[i];
            if (iconRes != 0) {
                final ImageView imageView = new ImageView(this);
                imageView.setImageResource(iconRes);
                if (i == 1) {
                    // The signal is parsed as an integer in dBm. Unparseable text counts as -70.
                    // Levels of -60 and above show at full alpha, -75 to -61 at 0.7, and lower at
                    // 0.45, so "-58" gives 1.0 and "-80" gives 0.45.
                    int parseInt = -70;
                    try {
                        parseInt = Integer.parseInt(signal.trim());
                    } catch (Exception ignored) {}
                    imageView.setAlpha(parseInt >= -60 ? 1.0F : parseInt >= -75 ? 0.7F : 0.45F);
                }
                // Info is tinted opaque blue (0xFF0A84FF). The other icons use 80% white
                // (0xCCFFFFFF) and are tagged "mute".
                ColorStateList tint = ColorStateList.valueOf(i == 2 ? -16087809 : -855638017);
                imageView.setImageTintList(tint);
                if (i != 2) {
                    imageView.setTag("mute");
                }
                final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
                layoutParams.setMarginStart((int) (this.density * 10.0f));
                linearLayout.addView((View) imageView, (ViewGroup.LayoutParams) layoutParams);
            }
        }
    }

    public final void connectWifi(final SettingsPanel panel, final String ssid, final String capabilities, final boolean flag) {
        // Order matters: SAE is tested before WPA/PSK and OWE before the open fallback. A
        // capabilities string carrying several schemes therefore maps to the strongest one listed
        // first.
        final String security = capabilities.contains("SAE") ? "wpa3" : (capabilities.contains("OWE") ? "owe" : ((capabilities.contains("WPA") || capabilities.contains("WEP") || capabilities.contains("PSK")) ? "wpa2" : "open"));
        if (security.equals("open") || security.equals("owe")) {
            // Open and OWE networks connect straight away with no password. The SSID goes through
            // shellQuote because it is embedded in a shell command.
            this.applyWifiCommand(panel, ssid, "cmd wifi connect-network " + shellQuote(ssid) + " " + security, flag);
        } else {
            this.showPasswordDialog("Password for " + ssid, "", "Wi-Fi password", new WifiConnectListener(this, panel, ssid, flag, security));
        }
    }

    public final void refreshToggleState(final SettingsPanel panel, final int row, final String title, final String table, final String key, final String value) {
        // The toggle is on when the stored integer, read with a default of 0, equals value. With
        // value "1", an unset setting shows as off.
        final boolean equals = value.equals(String.valueOf(getSettingInt(this, table, key, 0)));
        panel.setToggle(row, title, equals, new SettingSaveTask(this, table, key, equals, value, panel));
    }

    public final void alignPivotToCenter(final View view) {
        // The pivot is in the view's own coordinates, aimed at the root's center. With a 1920-wide
        // root and a view left of 400, pivotX is 560.
        view.setPivotX(rootLayout.getWidth() / 2.0f - view.getLeft());
        view.setPivotY(rootLayout.getHeight() / 2.0f - view.getTop());
    }

    public final void runWhenReady(final ActionRunnable3 action, final int retries) {
        // When depth is disabled, nothing is posted and the action never runs.
        if (depthEnabled) {
            final String shelfContentMode = AppearancePrefs.getShelfContentMode(this);
            boolean flag = false;
            if (!AppearancePrefs.isOffMode(shelfContentMode) && !(blurContainer.getAlpha() >= 0.95f)) {
                flag = true;
            }
            if (flag) {
                // Rechecks every 150 ms while the blur layer is still below 0.95 alpha and shelf
                // content is on. When retries reach 0 the action runs at once anyway.
                if (retries <= 0) {
                    action.run();
                    return;
                }
                mainHandler.postDelayed(new BackgroundTask3(this, action, retries, 1), 150L);
            }
            else {
                mainHandler.postDelayed(new Callback2(this, action, 14), 250L);
            }
        }
    }

    public final void addDivider(final LinearLayout linearLayout) {
        final View view = new View(this);
        // 0x1FFFFFFF: white at about 12% alpha.
        view.setBackgroundColor(536870911);
        // The line is 1dp tall, truncated to whole pixels, so density 1.5 gives 1px. Insets are
        // 12dp horizontal and 6dp vertical.
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, (int)density);
        final int vertical = (int)(6.0f * density);
        final int horizontal = (int)(12.0f * density);
        layoutParams.setMargins(horizontal, vertical, horizontal, vertical);
        linearLayout.addView(view, (ViewGroup.LayoutParams)layoutParams);
    }

    public final Bitmap cropToScreenRatio(Bitmap bitmap) {
        // Math.max guards against a zero height before the root has been laid out.
        final float screenRatio = this.rootLayout.getWidth() / (float)Math.max(1, this.rootLayout.getHeight());
        final float bitmapRatio = bitmap.getWidth() / (float)bitmap.getHeight();
        Bitmap bitmap2;
        // A bitmap within 2% of the screen's aspect ratio is used uncropped. Otherwise it is
        // cropped to a centered window. Example: screen 1920x1080 (1.778) and bitmap 2000x1000
        // (2.0) differ by 12.5%, giving a 1778x1000 crop starting at x 111.
        if (Math.abs(bitmapRatio - screenRatio) / screenRatio < 0.02f) {
            bitmap2 = bitmap;
        }
        else {
            final int width = bitmap.getWidth();
            final int height = bitmap.getHeight();
            int cropWidth;
            int cropHeight;
            if (bitmapRatio > screenRatio) {
                cropWidth = Math.round(height * screenRatio);
                cropHeight = height;
            }
            else {
                cropWidth = width;
                cropHeight = Math.round(width / screenRatio);
            }
            bitmap2 = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - cropWidth) / 2, (bitmap.getHeight() - cropHeight) / 2, cropWidth, cropHeight);
        }
        float[] steps = AppearancePrefs.SCALE_STEPS;
        if (bitmap2 == bitmap) {
            // On API 28+ an uncropped bitmap is copied to the HARDWARE config. If a copy returns
            // null, the uncropped or cropped bitmap is kept instead.
            if (Build.VERSION.SDK_INT >= 28) {
                bitmap = bitmap.copy(Bitmap.Config.HARDWARE, false);
            }
        }
        else {
            bitmap = AvatarResources.copyBitmap(bitmap2);
        }
        if (bitmap != null) {
            bitmap2 = bitmap;
        }
        // The tracking set has weak keys, so adding a bitmap here does not keep it alive.
        synchronized (trackedBitmaps) {
            trackedBitmaps.add(bitmap2);
            return bitmap2;
        }
    }

    public final void crossfadeBackground(final Bitmap cachedBitmap, final int direction) {
        // Null, or the bitmap already shown, is ignored. backImage is the incoming layer for this
        // change.
        if (cachedBitmap != null && cachedBitmap != this.cachedBitmap) {
            final ImageView backImage = this.backImage;
            final ImageView backImage2 = this.backImage2;
            final BitmapDrawable imageDrawable = new BitmapDrawable(this.getResources(), cachedBitmap);
            imageDrawable.setFilterBitmap(true);
            backImage.setImageDrawable((Drawable)imageDrawable);
            if (Build.VERSION.SDK_INT >= 23) {
                Drawable d = null;
                if (this.isBrightBitmap(cachedBitmap)) {
                    d = new ShadowDrawable();
                }
                backImage.setForeground(d);
            }
            // Running animations on both layers are cancelled before their alpha and translation
            // are reset below.
            backImage.animate().cancel();
            backImage2.animate().cancel();
            this.rootLayout.getWidth();
            new DecelerateInterpolator(2.0f);
            final DecelerateInterpolator decelerateInterpolator = MainActivity.decelerateInterpolator;
            long duration;
            // The first background appears at once with no fade. The 450 ms only feeds
            // animateBackgroundIn.
            if (this.cachedBitmap == null) {
                backImage.setTranslationX(0.0f);
                backImage.setAlpha(1.0f);
                backImage2.setAlpha(0.0f);
                duration = 450L;
            }
            else if (direction != 0) {
                if (!this.isPanelAnimating() && !this.checkingLayout) {
                    backImage.setTranslationX(0.0f);
                    backImage.setAlpha(0.0f);
                    backImage.animate().alpha(1.0f).setStartDelay(0L).setDuration(420L).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                    backImage2.setTranslationX(0.0f);
                    backImage2.setAlpha(1.0f);
                    // The old layer is hidden by a 1 ms step that starts at 420 ms, only after the
                    // new layer is fully opaque, so nothing shows through mid-fade.
                    backImage2.animate().alpha(0.0f).setStartDelay(420L).setDuration(1L).start();
                    duration = 420L;
                }
                else {
                    // Slide case: the new image enters from 80dp times the direction, and the old
                    // one drifts 45% of that the other way. At density 2 and direction 1 that is
                    // +160px in and -72px out.
                    final float translationX = this.density * 80.0f * direction;
                    backImage.setTranslationX(translationX);
                    backImage.setAlpha(0.0f);
                    backImage.animate().translationX(0.0f).alpha(1.0f).setDuration(360L).setInterpolator(decelerateInterpolator).start();
                    backImage2.setTranslationX(0.0f);
                    backImage2.setAlpha(1.0f);
                    if (AppearancePrefs.isLiquidGlass(this)) {
                        backImage2.animate().translationX(-translationX * 0.45f).setDuration(360L).setInterpolator(decelerateInterpolator).withEndAction(new FadeEndAction(backImage2, 1)).start();
                    }
                    else {
                        backImage2.animate().translationX(-translationX * 0.45f).setDuration(360L).setInterpolator(decelerateInterpolator).withEndAction(new FadeEndAction(backImage2, 2)).start();
                    }
                    duration = 360L;
                }
            }
            else {
                backImage.setTranslationX(0.0f);
                backImage.setAlpha(0.0f);
                backImage2.setTranslationX(0.0f);
                backImage2.setAlpha(1.0f);
                if (this.isDark) {
                    duration = (isWideLayout() ? 650L : 950L);
                }
                else {
                    // A pending lastInteractionTime is used once as the fade length and then reset
                    // to 0. If none is set, the fade falls back to 320 ms.
                    duration = this.lastInteractionTime;
                    if (duration <= 0L) {
                        duration = 320L;
                    }
                }
                this.lastInteractionTime = 0L;
                backImage.animate().alpha(1.0f).setStartDelay(0L).setDuration(duration).setInterpolator(this.isDark ? new AccelerateDecelerateInterpolator() : new DecelerateInterpolator(1.4f)).start();
                if (this.isDark) {
                    backImage2.animate().alpha(0.0f).setStartDelay(duration).setDuration(1L).start();
                }
                else {
                    backImage2.animate().alpha(0.0f).setStartDelay(duration).setDuration(1L).start();
                }
                // isDark only affects the next plain fade and is cleared after it.
                this.isDark = false;
            }
            backImage.bringToFront();
            // The two layers swap roles: the one just shown becomes the back layer for the next change
            this.backImage2 = backImage;
            this.backImage = backImage2;
            this.cachedBitmap = cachedBitmap;
            // Recycled bitmaps and bitmaps smaller than 4x4 skip label recoloring and keep the
            // current label color.
            if (!cachedBitmap.isRecycled() && cachedBitmap.getWidth() >= 4 && cachedBitmap.getHeight() >= 4) {
                int labelColor;
                if (this.isBrightBitmap(cachedBitmap)) {
                    labelColor = -1;
                }
                else {
                    final Integer cached = (Integer)this.luminanceCache.get((Object)cachedBitmap);
                    if (cached != null) {
                        labelColor = cached;
                    }
                    else {
                        final int width2 = cachedBitmap.getWidth();
                        final int height = cachedBitmap.getHeight();
                        // Samples the strip behind the tile labels: 10%-90% of the width and
                        // 82%-98% of the height. On a 1920x1080 bitmap that is x 192-1728, y
                        // 885-1058.
                        final Rect rect = new Rect(width2 / 10, height * 82 / 100, width2 * 9 / 10, height * 98 / 100);
                        final int sampleWidth = 16;
                        final int sampleHeight = 4;
                        float luminanceSum = 0.0f;
                        final Bitmap region = AvatarResources.extractRegion(cachedBitmap, rect, sampleWidth, sampleHeight);
                        for (int j = 0; j < 4; ++j) {
                            for (int k = 0; k < 16; ++k) {
                                final int pixel = region.getPixel(k, j);
                                // Rec. 709 luma weights on R (bits 16-23), G (bits 8-15) and B
                                // (bits 0-7), summed over the 16x4 = 64 sampled pixels; the
                                // average below is on a 0-255 scale.
                                luminanceSum += (pixel & 0xFF) * 0.0722f + ((pixel >> 8 & 0xFF) * 0.7152f + (pixel >> 16 & 0xFF) * 0.2126f);
                            }
                        }
                        region.recycle();
                        // Dark labels over a bright bottom strip, white otherwise
                        int color = -1;
                        // An average above 170 gives dark 0xFF1C1C1E labels; otherwise labels stay
                        // white. The result is cached per bitmap so the strip is sampled once.
                        if (luminanceSum / 64.0f > 170.0f) {
                            color = -14935010;
                        }
                        this.luminanceCache.put((Object)cachedBitmap, (Object)color);
                        labelColor = color;
                    }
                }
                // Visible labels are restyled only when the shared label color actually changes.
                if (labelColor != AppListAdapter.sLabelColor) {
                    AppListAdapter.sLabelColor = labelColor;
                    for (int l = 0; l < recyclerView.getChildCount(); ++l) {
                        final TextView textView = (TextView)recyclerView.getChildAt(l).findViewById(com.elsano.tvos.R.id.name);
                        if (textView != null) {
                            AppListAdapter.styleLabel(textView);
                        }
                    }
                }
            }
            this.lastFrameTime = SystemClock.uptimeMillis();
            // Only the 360 ms slide case leaves a decelerator set; every other duration clears it.
            this.decelerator = duration == 360L ? decelerateInterpolator : null;
            this.animateBackgroundIn(cachedBitmap, duration);
            // Blur work is queued at most while the bitmap is in neither blurredSet nor
            // bitmapCache. The single-thread executor runs such jobs one at a time, in order.
            if (this.animateHeroIn && !this.blurredSet.contains((Object)cachedBitmap) && this.bitmapCache.get((Object)cachedBitmap) == null) {
                float[] steps = AppearancePrefs.SCALE_STEPS;
                MainActivity.backgroundExecutor.execute(new BitmapTask3(this, cachedBitmap, 0));
            }
            this.scheduleHintRefresh();
        }
    }
}
