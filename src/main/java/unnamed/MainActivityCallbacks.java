/*
 * Routes list, tile, settings-panel, brightness and weather callbacks to a single MainActivity,
 * mostly by reading or writing its fields or calling its methods. The grid navigation methods work
 * out rows from activity.columnCount and the size of cachedShelves.visibleItems, so both must be
 * current and columnCount must not be zero. Brightness is read from and written to the system
 * screen_brightness setting on a 0-255 scale. If the direct write does not happen, an ADB command
 * is tried instead. Weather updates fill activity fields, the weather views and two WeatherView
 * instances.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.elsano.tvos.MainActivity;
import com.elsano.tvos.R;

public final class MainActivityCallbacks implements ItemListener, TileHost, ActionController, IntValueHolder, WeatherCallback {
    public final MainActivity activity;

    public MainActivityCallbacks(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Moves one row up for direction 19 (D-pad up) and one row down for any other value; e.g. with
     * 4 columns, pos 5 goes to 1 or to 9.
     */
    @Override
    public void moveSelection(int pos, int dir) {

        int newPos;
        if (dir == 19) newPos = pos - this.activity.columnCount;
        else newPos = pos + this.activity.columnCount;
        int itemCount = this.activity.cachedShelves.visibleItems.size();
        if (dir == 20 && newPos >= itemCount) {
            // below the last row: stay put when already on it, otherwise jump to the last item
            int lastRowStart = ((itemCount - 1) / this.activity.columnCount) * this.activity.columnCount;
            if (pos >= lastRowStart) newPos = -1;
            else newPos = itemCount - 1;
        }
        // A negative target, from moving up past the first row or staying on the last one, does
        // nothing.
        if (newPos < 0) return;
        // If the list holds a bound holder for the position, its card takes focus. Otherwise the
        // list is asked to scroll toward the position.
        RecyclerView.ViewHolder target = this.activity.appsList.findViewHolderForAdapterPosition(newPos);
        if (target != null) {
            target.itemView.findViewById(R.id.card).requestFocus();
            return;
        }
        this.activity.appsList.smoothScrollToPosition(newPos);
    }

    @Override
    public void onAppLaunch(HomeItem homeItem, View view) {
        activity.onAppLaunch(homeItem, view);
    }

    @Override
    public void onTileLongPress(HomeItem homeItem, View view) {
        activity.onTileLongPress(homeItem, view);
    }

    @Override
    public void onItemClick(View view, int position) {
        MainActivity mainActivity = activity;
        if (mainActivity.glassOverlay != null && mainActivity.glassOverlay.getVisibility() != View.GONE) {
            mainActivity.glassOverlay.setVisibility(View.GONE);
        }
        // The clicked view's parent gives the band whose bounds are kept in view, with an 8 dp
        // margin above and below.
        View bandBg = (View) view.getParent();
        int pad = (int) (8 * mainActivity.density);
        int dTop = bandBg.getTop() - pad;
        // How far the band's bottom plus margin passes the list's visible bottom, which is its
        // height minus its bottom padding.
        int dBot = (bandBg.getBottom() + pad) - (mainActivity.appsList.getHeight() - mainActivity.appsList.getPaddingBottom());
        int dy = 0;
        // The top overflow wins over the bottom one; e.g. a band top of 4 px with a 16 px margin
        // gives dy = -12, so the list scrolls up by 12 px.
        if (dTop < 0) dy = dTop;
        else if (dBot > 0) dy = dBot;
        if (dy != 0) {
            // Any running scroll is stopped before the 240 ms smooth scroll by dy starts.
            mainActivity.appsList.stopScroll();
            mainActivity.appsList.smoothScrollBy(0, dy, MainActivity.STANDARD_INTERPOLATOR, 240);
        }
    }

    @Override
    public boolean isInLastPage(int i) {
        MainActivity mainActivity = activity;
        int lastIndex = mainActivity.cachedShelves.visibleItems.size() - 1;
        int columns = mainActivity.columnCount;
        // True when i is at or after the first index of the last row; e.g. 10 items and 3 columns
        // put that index at (9 / 3) * 3 = 9. With no items the index is (-1 / columns) * columns =
        // 0, so any i >= 0 counts.
        if (i >= (lastIndex / columns) * columns) {
            return true;
        }
        return false;
    }

    @Override
    public boolean handleDpadMove(int position, int direction) {
        MainActivity mainActivity = activity;
        // Returns true when focus should stay at a grid edge; the % arithmetic needs columnCount
        // above 0.
        int cols = mainActivity.columnCount;
        int total = mainActivity.cachedShelves.visibleItems.size();

        // Direction 21 is D-pad left; every other value is handled as right.
        if (direction == 21)
            return position % cols == 0;   // LEFT → stick if at left edge
        else
            return position % cols == cols - 1 || position == total - 1; // RIGHT → stick if at right edge OR last item
    }

    @Override
    public boolean isAddTileEnabled() {
        return activity.addTileEnabled;
    }

    @Override
    public int getTileMode() {
        return activity.tileMode;
    }

    @Override
    public String getLastFocusKey() {
        return activity.lastFocusKey;
    }

    @Override
    public int getPageOffset() {
        return 0;
    }

    @Override
    public void onTileTap(HomeItem homeItem) {
    }

    @Override
    public boolean isSearchClear() {
        return activity.isSearchClear();
    }

    @Override
    public void setupTileView(View view, float baseElevation) {
        activity.getClass();
        // Only a BACKGROUND or missing outline provider is set to BACKGROUND; a custom provider is
        // kept and becomes the one wrapped below.
        if (view.getOutlineProvider() == ViewOutlineProvider.BACKGROUND || view.getOutlineProvider() == null) {
            view.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
        }
        // The shadow helpers are called only on API 28 and above.
        if (Build.VERSION.SDK_INT >= 28) {
            OutlineShadows.spotShadowDark(view);
            OutlineShadows.ambientShadowLight(view);
        }
        ViewOutlineProvider prev = view.getOutlineProvider();
        // Wraps whichever provider is now in place, so the wrapper gets the normalised one.
        view.setOutlineProvider(new WrappedOutlineProvider(1, prev));
        boolean clip = view.getClipToOutline();
        view.setClipToOutline(clip);
        Drawable bg = view.getBackground();
        // Zero fade durations make state-list backgrounds switch between states at once instead of
        // cross-fading.
        if (bg instanceof DrawableContainer) {
            ((DrawableContainer) bg).setEnterFadeDuration(0);
            ((DrawableContainer) bg).setExitFadeDuration(0);
        }
        view.setOnFocusChangeListener(new FocusScaleListener3(activity, baseElevation, 1));
    }

    @Override
    public String getCurrentSetting() {
        return activity.currentSetting;
    }

    @Override
    public void onPanelFocus(View view) {
        MainActivity mainActivity = activity;
        mainActivity.ccPanelView = view;
        mainActivity.updateThemeToggle(view, false);
    }

    @Override
    public int get() {
        // Returns the system brightness; 128 comes back when the setting is absent or reading it
        // throws.
        try {
            return Settings.System.getInt(activity.getContentResolver(), "screen_brightness", 128);
        } catch (Exception e) {
            return 128;
        }
    }

    public boolean isSupported() {
        return true;
    }

    @Override
    public void setValue(int i) {
        // Values below 10 are raised to 10; e.g. 3 becomes 10.
        int i2 = Math.max(10, i);
        final MainActivity activity = this.activity;
        // The hint toast appears only while backPending is false, and the flag is set here so
        // later calls skip it.
        if (!activity.backPending) {
            activity.backPending = true;
            Toast.makeText(activity, "If the picture doesn't change, press OK to open the TV's display settings", Toast.LENGTH_LONG).show();
        }
        final int brightness = i2;
        boolean writeSettings = false;
        // A direct write needs API 23 or above and canWrite to pass; a refused or throwing write
        // leaves writeSettings false.
        if (Build.VERSION.SDK_INT >= 23 && Settings.System.canWrite(activity)) {
            try {
                writeSettings = Settings.System.putInt(activity.getContentResolver(), "screen_brightness", brightness);
            } catch (Exception e) {
                writeSettings = false;
            }
        }
        // Without a successful direct write, the same value is sent as an ADB settings command
        // when AdbHelper reports support, with an ActionHandler of kind 5 bound to this object.
        if (!writeSettings && AdbHelper.isAdbSupported()) {
            AdbHelper.execAdbCommand(activity, "settings put system screen_brightness " + brightness, new ActionHandler(5, this));
        }
    }

    @Override
    public int count() {
        return 255;
    }

    @Override
    public void onAction(int i, String str) {
        this.activity.handleAction(i, str);
    }

    @Override
    public QueuedAction createItemForKey(String str) {
        return this.activity.createTile(str);
    }

    @Override
    public void hideWeather() {
        MainActivity mainActivity = this.activity;
        // The weather views fade out only while firstRunDone is false, meaning onWeatherUpdate has
        // not run yet.
        mainActivity.hasWeather = false;
        if (!mainActivity.firstRunDone) {
            View weatherIcon = mainActivity.findViewById(R.id.weatherIcon);
            View weatherText = mainActivity.findViewById(R.id.weatherText);
            if (weatherIcon != null && weatherIcon.getVisibility() == View.VISIBLE) {
                // Each view fades only if visible, over 150 ms, with a ViewTask run at the end.
                weatherIcon.animate().alpha(0.0f).setDuration(150).withEndAction(new ViewTask(weatherIcon, 0)).start();
            }
            if (weatherText != null && weatherText.getVisibility() == View.VISIBLE) {
                weatherText.animate().alpha(0.0f).setDuration(150).withEndAction(new ViewTask(weatherText, 1)).start();
            }
            if (mainActivity.blurFrame != null && mainActivity.blurFrame.getVisibility() == View.VISIBLE) {
                // The blur frame also slides up by 4 dp as it fades.
                mainActivity.blurFrame.animate().alpha(0.0f).translationY(-4.0f * mainActivity.density).setDuration(150).withEndAction(new ActivityUiTask(mainActivity, 11)).start();
            }
        }
    }

    @Override
    public void onWeatherUpdate(int temperature, int code, boolean isDay, String place) {
        final MainActivity mainActivity = this.activity;
        mainActivity.hasWeather = true;
        mainActivity.weatherTemperature = temperature;
        mainActivity.weatherPlace = place;
        // Setting firstRunDone stops a later hideWeather from fading these views.
        mainActivity.firstRunDone = true;
        ImageView iconView = (ImageView) mainActivity.findViewById(R.id.weatherIcon);
        TextView textView = (TextView) mainActivity.findViewById(R.id.weatherText);
        if (iconView != null) {
            // A bitmap icon 18 dp in size is tried first; if it is null, the drawable resource for
            // the code and day flag is used.
            Bitmap icon = WeatherIcons.getWeatherIcon(code, (int) (18 * mainActivity.density), isDay);
            if (icon != null) {
                iconView.setImageBitmap(icon);
            } else {
                iconView.setImageResource(WeatherCodes.getWeatherIcon(code, isDay));
            }
            // Alpha is reset to 1 because hideWeather may have faded the view to 0.
            iconView.setAlpha(1.0f);
        }
        if (textView != null) {
            // Shows the temperature passed in, followed by a degree sign.
            textView.setText(mainActivity.weatherTemperature + "°");
            textView.setAlpha(1.0f);
        }
        // Stored weather is reloaded and given to both WeatherView instances, each of which is
        // redrawn if present.
        WeatherData weatherData = WeatherStore.loadWeather(mainActivity);
        WeatherView wv = mainActivity.badgeView;
        if (wv != null) {
            wv.weather = weatherData;
            wv.invalidate();
        }
        WeatherView avatarWv = mainActivity.listAdapter;
        if (avatarWv != null) {
            avatarWv.weather = weatherData;
            avatarWv.invalidate();
        }
        mainActivity.refreshStatusBar();
    }
}
