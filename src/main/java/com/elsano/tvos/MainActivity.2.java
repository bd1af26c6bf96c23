package com.elsano.tvos;

import android.animation.ArgbEvaluator;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;
import android.os.StatFs;
import android.provider.Settings;
import android.util.LruCache;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.Locale;

import unnamed.AccessibilityUtil;
import unnamed.ActivityCallbacks;
import unnamed.AppListAdapter;
import unnamed.AppearancePrefs;
import unnamed.ArgumentList;
import unnamed.ArtworkPickListener;
import unnamed.AvatarResources;
import unnamed.BackupManager;
import unnamed.BackupTask2;
import unnamed.CarouselView;
import unnamed.ChoiceCallback;
import unnamed.ItemListener;
import unnamed.KeyHandler;
import unnamed.MainActivityTask;
import unnamed.MainActivityTask4;
import unnamed.MediaFileInfo;
import unnamed.MenuActionRunnable;
import unnamed.OutlineShadows;
import unnamed.PopupDismissListener;
import unnamed.PrefsActionHandler;
import unnamed.ResultConsumer;
import unnamed.SettingsAction;
import unnamed.SettingsActionTask;
import unnamed.SettingsPanel;
import unnamed.ThemeBackground;
import unnamed.WallpaperHelper;

public class MainActivity extends Activity implements ItemListener
{

    public static final float[] SCALE_STEPS = {0.85f, 1.0f, 1.15f, 1.3f};
    public static final ArgbEvaluator ARGB_EVALUATOR = new ArgbEvaluator();
    public ImageView cornerImage;
    public View shelfView;
    public TextView hintView;
    public boolean animating2;
    public ImageView backImage;
    public FrameLayout rootLayout;
    public int currentPage2;
    public ArgumentList settingsStore;
    public boolean isDark;
    public FrameLayout contentFrame;
    public String category;
    public RecyclerView appsList;
    public LinearLayout bottomPanel;
    public AppListAdapter cachedShelves;
    public boolean animatingOut;
    public RecyclerView recyclerView;
    public AppListAdapter tileAdapter;
    public long lastInteractionTime;
    public FrameLayout rootFrame;
    public FrameLayout chromeFrame;
    public FrameLayout blurTarget;
    public View controlCenterView;
    public boolean isLoaded;
    public GestureDetector gestureDetector;
    public long lastRefreshTime;
    public GlassView glassView;
    public ImageView logoImage;
    public CarouselView tileRepository;
    public boolean focusListenersEnabled;
    public java.util.HashMap iconCache;
    public java.util.List items;
    public LinearLayout bottomLayout;
    public View headerView2;
    /**
     * Without a sizeOf override each entry counts as one, so at most three are kept.
     */
    public LruCache thumbnailCache = new LruCache(3);
    public int columnCount = 6;
    public String currentKey = "";
    public final MainActivityTask applyBackgroundTask = new MainActivityTask(this, 12);
    public final MainActivityTask dismissHandler = new MainActivityTask(this, 17);
    public boolean isPaused = false;
    public final float[] animationStarts = new float[5];
    public ArrayList cardViews = new ArrayList();




    public static ArrayList getBondedDeviceList(BluetoothAdapter bluetoothAdapter)
    {
        try
        {
            // Without Bluetooth permission the call throws SecurityException, which yields an
            // empty list rather than a crash. The result is a new list each time.
            return new ArrayList<>(bluetoothAdapter.getBondedDevices());
        }
        catch (SecurityException bluetoothDevices)
        {
            return new ArrayList<>();
        }
    }





    public static String getDeviceLabel(BluetoothDevice bluetoothDevice)
    {
        try
        {
            // A device may have no name, or reading it may be denied; both cases fall back to the
            // address.
            if (bluetoothDevice.getName() != null)
            {
                return bluetoothDevice.getName();
            }
            return bluetoothDevice.getAddress();
        }
        catch (SecurityException deviceLabel)
        {
            return bluetoothDevice.getAddress();
        }
    }





    public static void fadeInScrim(MainActivity mainActivity)
    {
        // The isLoaded flag makes this fade run only once, and only after blurTarget exists.
        if (!mainActivity.isLoaded && mainActivity.blurTarget != null)
        {
            mainActivity.isLoaded = true;
            // Cancelling first lets the fade start from whatever alpha is current.
            mainActivity.blurTarget.animate().cancel();
            mainActivity.blurTarget.animate().alpha(1.0f).setDuration(300).setInterpolator(AppListAdapter.sPressInterpolator).start();
        }
    }




    /**
     * Quotes one argument for the shell.
     */
    public static String shellQuote(String s)
    {
        // Each embedded single quote becomes '"'"': close the quote, add a double-quoted quote,
        // reopen. So it's becomes 'it'"'"'s' and the shell sees one word.
        return "'" + s.replace("'", "'\"'\"'") + "'";
    }


    public static void buildBackupMenu(MainActivity mainActivity, SettingsPanel settingsPanel)
    {
        ArrayList backups = BackupManager.listBackups(mainActivity);
        settingsPanel.addSectionHeader("Backups");
        if (backups.isEmpty()) {
            settingsPanel.addCaption("No backups yet. Use Back Up Settings first.");
            return;
        }
        for (MediaFileInfo mediaFileInfo : (ArrayList<MediaFileInfo>) backups) {
            View addItemView = settingsPanel.createItemView(R.drawable.ic_backup, BackupManager.formatBackupTime(mediaFileInfo.name), (mediaFileInfo.lastModified / 1024) + 1 + " KB", false);
            settingsPanel.addFocusableRow(addItemView, addItemView, new BackupTask2(mainActivity, mediaFileInfo, settingsPanel, 1));
        }
    }


    public static void buildEmojiMenu(MainActivity mainActivity, SettingsPanel settingsPanel) {
        String customEmoji = WallpaperHelper.getCustomEmoji(mainActivity);
        int customColourIndex = WallpaperHelper.getCustomColourIndex(mainActivity);
        // This tests whether the key is stored at all, so the custom emoji is shown only after one
        // has been set.
        boolean emoji = mainActivity.getSharedPreferences("appearance", Context.MODE_PRIVATE).contains("wp_custom_emoji");
        settingsPanel.addSectionHeader("Emoji");
        mainActivity.buildColorMenu(settingsPanel, emoji ? customEmoji : null, new ResultConsumer(mainActivity, settingsPanel, customColourIndex));
        settingsPanel.addItem(R.drawable.ic_keyboard, "Type an Emoji", emoji ? customEmoji : null, new SettingsAction(mainActivity, settingsPanel, customColourIndex));
        settingsPanel.addSectionHeader("Background");
        settingsPanel.addOptionItem(R.drawable.ic_lightmode, "Colour", AvatarResources.colourNames, customColourIndex, null, new ChoiceCallback(mainActivity, settingsPanel, customEmoji));
    }




    public static float getSystemFloatSetting(MainActivity mainActivity, String str, String str2)
    {
        try
        {
            // Any scope other than "system" reads Global. A missing key or an error gives 1.0.
            if (str.equals("system"))
            {
                return Settings.System.getFloat(mainActivity.getContentResolver(), str2, 1.0f);
            }
            return Settings.Global.getFloat(mainActivity.getContentResolver(), str2, 1.0f);
        }
        catch (Exception e)
        {
            return 1.0f;
        }
    }


    public static void applyRenderEffects(View view)
    {
        // Below API 28 the shadow calls are skipped, and a null view is ignored.
        if (view == null || Build.VERSION.SDK_INT < 28)
        {
            return;
        }
        OutlineShadows.spotShadowSoft(view);
        OutlineShadows.ambientShadowSoft(view);
    }




    public static int getSettingInt(MainActivity mainActivity, String str, String str2, int i)
    {
        try
        {
            // "system" and "global" pick those tables; any other scope reads Secure. Any exception
            // returns the caller's default.
            if (str.equals("system"))
            {
                return Settings.System.getInt(mainActivity.getContentResolver(), str2, i);
            }
            if (str.equals("global"))
            {
                return Settings.Global.getInt(mainActivity.getContentResolver(), str2, i);
            }
            return Settings.Secure.getInt(mainActivity.getContentResolver(), str2, i);
        }
        catch (Exception e)
        {
            return i;
        }
    }


    public static String formatSize(long j)
    {
        // Binary units: 1073741824 bytes is one GB. 1610612736 gives "1.5 GB"; anything below one
        // GB is truncated to whole MB, so 536870912 gives "512 MB".
        double d2 = j / 1.073741824E9d;
        if (d2 >= 1.0d)
        {
            // Locale.US keeps a dot as the decimal separator on every device locale.
            return String.format(Locale.US, "%.1f GB", d2);
        }
        return "" + (j / 1048576) + " MB";
    }


    public static void buildGlassMenu(MainActivity mainActivity, SettingsPanel settingsPanel)
    {
        boolean LiquidGlass = AppearancePrefs.isLiquidGlass(mainActivity);
        settingsPanel.addSectionHeader(mainActivity.getString(R.string.glass_style));
        // Exactly one of the two glass rows gets the tick, chosen by the liquid-glass preference.
        View addItemView = settingsPanel.createItemView(0, mainActivity.getString(R.string.glass_liquid), LiquidGlass ? "\u2713" : null, false);
        settingsPanel.addFocusableRow(addItemView, addItemView, new SettingsActionTask(mainActivity, settingsPanel, 0));
        View addItemView2 = settingsPanel.createItemView(0, mainActivity.getString(R.string.glass_frosted), LiquidGlass ? null : "\u2713", false);
        settingsPanel.addFocusableRow(addItemView2, addItemView2, new SettingsActionTask(mainActivity, settingsPanel, 1));
        settingsPanel.addSectionHeader("Settings Background");
        // In Light mode the backdrop is shown disabled and the method returns early, so no colour,
        // gradient or caption rows follow.
        if (AvatarResources.isLightMode(mainActivity))
        {
            settingsPanel.addDisabledItem("Background", R.drawable.ic_backdrop, AvatarResources.backdropNames[AvatarResources.getBackdropIndex(mainActivity)]);
            settingsPanel.addCaption("Turn off Light mode to use this feature.");
            return;
        }
        settingsPanel.addOptionItem(R.drawable.ic_backdrop, "Background", AvatarResources.backdropNames, AvatarResources.getBackdropIndex(mainActivity), null, new PrefsActionHandler(mainActivity, settingsPanel, 9));
        int backdropIndex = AvatarResources.getBackdropIndex(mainActivity);
        if (backdropIndex == 2)
        {
            String[] stringArray = mainActivity.getResources().getStringArray(R.array.cw_colours);
            String[] strArr = new String[10];
            for (int i = 0; i < 10; i++)
            {
                // Ten colour names are reordered through colourIndexMap, so display position i
                // shows resource entry colourIndexMap[i].
                strArr[i] = stringArray[AvatarResources.colourIndexMap[i]];
            }
            // The stored index is clamped to 0..9 to match the ten entries. The gradient index
            // below is clamped to 0..13 in the same way.
            settingsPanel.addOptionItem(R.drawable.ic_palette, "Colour", strArr, Math.max(0, Math.min(9, AvatarResources.getPrefs(mainActivity).getInt("sb_colour", 0))), null, new PrefsActionHandler(mainActivity, settingsPanel, 10));
        }
        else if (backdropIndex == 3)
        {
            String[] stringArray = mainActivity.getResources().getStringArray(R.array.cw_presets);
            int[] palette = ThemeBackground.palette;
            settingsPanel.addOptionItem(R.drawable.ic_blur, "Gradient", stringArray, Math.max(0, Math.min(13, AvatarResources.getPrefs(mainActivity).getInt("sb_preset", 0))), null, new PrefsActionHandler(mainActivity, settingsPanel, 11));
        }
        else if (backdropIndex == 4)
        {
            View addItemView4 = settingsPanel.createItemView(R.drawable.ic_add, "Replace Picture", null, false);
            settingsPanel.addFocusableRow(addItemView4, addItemView4, new ArtworkPickListener(mainActivity, addItemView4, 3));
        }
        settingsPanel.addCaption("Glass keeps the blurred home screen behind Settings. The other choices replace it.");
    }





    /**
     * Scales the children of a row; children after the title pivot on the right edge,
     * the others on the left edge.
     */
    public static void applyScaleToChildren(View view, float f)
    {
        // The row itself is reset to 1 so that only its children carry the scale.
        view.setScaleX(1.0f);
        view.setScaleY(1.0f);
        if (view instanceof ViewGroup)
        {
            ViewGroup viewGroup = (ViewGroup) view;
            int i = -1;
            for (int i2 = 0; i2 < viewGroup.getChildCount(); i2++)
            {
                // If several children carry the title id, the last one wins; with none, i stays -1
                // and every child pivots left.
                if (viewGroup.getChildAt(i2).getId() == R.id.title)
                {
                    i = i2;
                }
            }
            for (int i3 = 0; i3 < viewGroup.getChildCount(); i3++)
            {
                View childAt = viewGroup.getChildAt(i3);
                int i4 = 1;
                if (i >= 0 && i3 > i)
                {
                    i4 = 0;
                }
                if (viewGroup.getWidth() > 0 && viewGroup.getHeight() > 0)
                {
                    // Pivots are in the child's own coordinates, so the parent's inner edge is
                    // shifted by the child's left. Children after the title all grow from the
                    // right padding edge, the others from the left padding edge, and every child
                    // from the parent's vertical centre.
                    float f2 = (i4 != 0 ? viewGroup.getPaddingLeft() : viewGroup.getWidth() - viewGroup.getPaddingRight()) - childAt.getLeft();
                    float fHeight = (viewGroup.getHeight() / 2.0f) - childAt.getTop();
                    childAt.setPivotX(f2);
                    childAt.setPivotY(fHeight);
                }
                else
                {
                    childAt.setPivotX(i4 != 0 ? 0.0f : childAt.getWidth());
                    childAt.setPivotY(childAt.getHeight() / 2.0f);
                }
                childAt.setScaleX(f);
                childAt.setScaleY(f);
            }
        }
    }




    /**
     * Linearly interpolates between neighbouring entries of the array at a fractional index.
     */
    public static float interpolateScale(float[] fArr, float f)
    {
        // Clamps the index to 0..length-1. The array needs at least two entries; with fewer, the
        // next line yields a negative index and the read throws.
        float fMax = Math.max(0.0f, Math.min(fArr.length - 1, f));
        // The cap at length-2 keeps iMin+1 in bounds when the index is exactly the last one. With
        // SCALE_STEPS, 3.0 gives iMin 2 and 1.15 + 0.15 * 1 = 1.3; 1.5 gives 1.0 + 0.15 * 0.5 =
        // 1.075.
        int iMin = Math.min((int) fMax, fArr.length - 2);
        float f2 = fArr[iMin];
        return f2 + ((fArr[iMin + 1] - f2) * (fMax - iMin));
    }


    public static void showKeyRemapPopup(MainActivity mainActivity)
    {
        // A one-slot array lets the callbacks below share the window that createPopupLayout stores
        // in it.
        PopupWindow[] popupWindowArr = new PopupWindow[1];
        View view = mainActivity.addActionRow(mainActivity.createPopupLayout(false, popupWindowArr, 380), null, R.drawable.ic_remote, mainActivity.getString(R.string.remap_press), mainActivity.getString(R.string.remap_press_hint), false, null);
        view.setClickable(false);
        view.setTag(R.id.selected, "own keys");
        // The callback is stored before ready is set, so nothing sees ready without a callback.
        AccessibilityUtil.sharedFontCache = new ActivityCallbacks(mainActivity, popupWindowArr);
        AccessibilityUtil.ready = true;
        popupWindowArr[0].setOnDismissListener(new PopupDismissListener(mainActivity, 1));
        view.setOnKeyListener(new KeyHandler(mainActivity, popupWindowArr, 3));
    }


    public static boolean isDeviceConnected(BluetoothDevice bluetoothDevice)
    {
        try
        {
            // isConnected is called by reflection. Any failure, such as a missing method, a
            // blocked call or a denied permission, reads as not connected.
            return ((Boolean) BluetoothDevice.class.getMethod("isConnected", new Class[0]).invoke(bluetoothDevice, new Object[0])).booleanValue();
        }
        catch (Exception e)
        {
            return false;
        }
    }




    public static void buildLocationMenu(MainActivity mainActivity, SettingsPanel settingsPanel)
    {
        // "manual" defaults to true. When it is false, locationName stays null, and that null
        // means automatic throughout this menu.
        boolean z = AvatarResources.getLocationPrefs(mainActivity).getBoolean("manual", true);
        String locationName;
        if (z)
        {
            locationName = AvatarResources.getLocationName(mainActivity);
        }
        else
        {
            locationName = null;
        }
        settingsPanel.addSectionHeader("Current");
        // This row is never passed to addFocusableRow and is made unfocusable, so it only displays
        // the current choice.
        settingsPanel.createItemView(R.drawable.ic_mappin, locationName != null ? locationName : AvatarResources.getLocationName(mainActivity), locationName != null ? AvatarResources.getCoordinates(mainActivity) : mainActivity.getString(R.string.location_automatic), false).setFocusable(false);
        settingsPanel.addSectionHeader("Choose");
        View addItemView = settingsPanel.createItemView(R.drawable.ic_wifi, mainActivity.getString(R.string.location_automatic), locationName == null ? "\u2713" : null, false);
        settingsPanel.addFocusableRow(addItemView, addItemView, new MainActivityTask4(mainActivity, locationName, settingsPanel, 1));
        settingsPanel.addItem(R.drawable.ic_search, "Search a place", null, new MenuActionRunnable(mainActivity, settingsPanel, 23));
        settingsPanel.addItem(R.drawable.ic_keyboard, "Exact coordinates", locationName != null ? AvatarResources.getCoordinates(mainActivity) : null, new MenuActionRunnable(mainActivity, settingsPanel, 24));
    }


    public static void buildStorageMenu(MainActivity mainActivity, SettingsPanel settingsPanel)
    {
        settingsPanel.addSectionHeader("Internal Storage");
        StatFs statFs = new StatFs(android.os.Environment.getDataDirectory().getPath());
        long totalBytes = statFs.getTotalBytes();
        // Available bytes leave out blocks the app cannot use, so Used also counts reserved space.
        long availableBytes = statFs.getAvailableBytes();
        View addItemView = settingsPanel.createItemView(R.drawable.ic_folder, "Total", formatSize(totalBytes), false);
        // A null action leaves these rows focusable but inert.
        settingsPanel.addFocusableRow(addItemView, addItemView, null);
        View addItemView2 = settingsPanel.createItemView(R.drawable.ic_download, "Used", formatSize(totalBytes - availableBytes), false);
        settingsPanel.addFocusableRow(addItemView2, addItemView2, null);
        View addItemView3 = settingsPanel.createItemView(R.drawable.ic_add, "Free", formatSize(availableBytes), false);
        settingsPanel.addFocusableRow(addItemView3, addItemView3, null);
        settingsPanel.addSectionHeader("More");
        settingsPanel.addItem(R.drawable.ic_settings, "Storage Settings", "The TV's own screen", new MenuActionRunnable(mainActivity, settingsPanel, 6));
    }

}
