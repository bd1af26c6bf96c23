package com.elsano.tvos;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.util.LruCache;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextClock;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import unnamed.ProfileAvatar;
import unnamed.Callback2;
import unnamed.ArticleFetcher;
import unnamed.ActivityTask;
import unnamed.AnimTask;
import unnamed.MainActivityTask;
import unnamed.Intrinsics;
import unnamed.ThumbnailLoadTask;
import unnamed.ArgumentList;
import unnamed.ViewRemover;
import unnamed.SettingsPanel;
import unnamed.CarouselView;
import unnamed.MainActivityTask3;
import unnamed.WallpaperHelper;
import unnamed.LauncherItem;
import unnamed.HomeItem;
import unnamed.Anchor;
import unnamed.MainActivityCallbacks;
import unnamed.ItemListener;
import unnamed.AppListAdapter;
import unnamed.WeatherView;
import unnamed.Media;
import unnamed.StreamingProvider;
import unnamed.RecentAppsView2;
import unnamed.ActivityUiTask;
import unnamed.ShelfSuggestions;
import unnamed.ProcessKillRunnable;
import unnamed.AppearancePrefs;
import unnamed.IndexCallback;
import unnamed.PillView;

public class MainActivity extends Activity implements ItemListener {
    public static String activeSource;
    public static int selectedIndex;
    public static boolean startupFlag;
    public static int gridColumns = 6;
    public static final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator(1.6f);
    public static final int[] navButtonIds = {
        R.id.btnWifi, R.id.btnBluetooth, R.id.btnAssistant, R.id.btnSettings};
    public static final String[] buttonKeys = {"wifi", "bluetooth", "assistant", "settings"};
    public static final float[] animationScales = {0.0f, 0.5f, 1.0f, 1.5f, 2.0f};
    public ImageView logoImage;
    public TextView titleView;
    public boolean isLoaded;
    public boolean isWallpaperSet;
    public TextView headerView;
    public LinearLayout actionBar;
    public String pendingTitle;
    public TextView actionButton;
    public TextView hintView;
    public boolean panelOpen;
    public LinearLayout bottomBar2;
    public int currentPage;
    public ViewGroup bottomBar3;
    public View dimView;
    public boolean animatingOut;
    public boolean isBlurred;
    public boolean frameRequested;
    public ImageView avatarView;
    public long lastRefreshTime;
    public boolean hasWeather;
    public Anchor currentTile;
    public FrameLayout weatherPillFrame;
    public int sortMode;
    public WeatherView weatherPill;
    public String searchText;
    public boolean backPending;
    public RecentAppsView2 recentAppsView;
    public FrameLayout contentFrame;
    public CarouselView carouselView;
    public FrameLayout rootFrame;
    public String category;
    public boolean firstRunDone;
    public AppListAdapter tileAdapter;
    public RecyclerView recyclerView;
    public AppListAdapter cachedShelves;
    public float cardScale;
    public long lastRefreshTime2;
    public boolean wasPaused;
    public long lastTouchTime;
    public GlassView glassView;
    public ImageView backImage;
    public ArgumentList argumentList;
    public boolean animating;
    public float density;
    public boolean animateHeroIn;
    public FrameLayout blurFrame;
    public long frameStartNanos;
    public int changeIntervalIndex;
    public boolean dismissing;
    public HashMap iconCache;
    public float baseOffset;
    public long lastKeyTime;
    public List items;
    public ValueAnimator alphaAnimator;
    public ScrollView scrollView;
    public TextView articleBody;
    public boolean articleMode;
    public int dismissCount;
    public LinearLayout bottomPanel;
    public int currentIndex = -1;
    public int focusIndex = -1;
    public LruCache thumbnailCache = new LruCache<>(3);
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final LruCache bitmapCache = new LruCache<>(3);
    public final ExecutorService backgroundExecutor3 = Executors.newSingleThreadExecutor();
    public final Handler uiHandler = new Handler(Looper.getMainLooper());
    public boolean isPaused = false;
    public Runnable pendingRunnable = new ProcessKillRunnable(0);
    public final MainActivityCallbacks pickerListenerHolder = new MainActivityCallbacks(this);
    public int focusedSlot = -1;
    public String currentSubtitle = "";
    public final ArrayList pendingItems = new ArrayList<>();

    // News cards open their article inline, media cards hand off to a
    // streaming app, any other tile starts its own app.
    public final void launchSelected() {
        LauncherItem item = getCurrentTile();
        if (item == null) {
            return;
        }
        if (item.media != null && "news".equals(item.media.type)) {
            // A second press on a news card while its article is showing closes the panel instead
            // of opening it again.
            if (articleMode) {
                dismissSidePanel();
                return;
            }
            // The article pane is built only once, on the first news card, and reused afterwards.
            // It goes right after headerView in bottomPanel.
            if (scrollView == null) {
                ScrollView sv = new ScrollView(this);
                sv.setVerticalScrollBarEnabled(false);
                sv.setFocusable(false);
                sv.setClipChildren(true);
                sv.setClipToPadding(true);
                int p = (int) (10 * density);
                int ph = (int) (14 * density);
                sv.setPadding(ph, p, ph, p);
                GradientDrawable sbg = new GradientDrawable();
                sbg.setColor(0xB3000000);
                sbg.setCornerRadius(12 * density);
                sv.setBackground(sbg);
                articleBody = new TextView(this);
                articleBody.setTextColor(0xFFFFFFFF);
                articleBody.setTypeface(Typeface.SERIF);
                articleBody.setTextSize(15);
                articleBody.setLineSpacing(0, 1.3f);
                articleBody.setShadowLayer(8f, 0, 1f, 0xB3000000);
                sv.addView(articleBody);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (600 * density), 0);
                lp.topMargin = (int) (8 * density);
                lp.bottomMargin = (int) (4 * density);
                bottomPanel.addView(sv, bottomPanel.indexOfChild(headerView) + 1, lp);
                scrollView = sv;
            }
            articleMode = true;
            // Each article open bumps dismissCount, and the fetcher gets this value so its result
            // can be told apart from a later open or close.
            int token = ++dismissCount;
            if (bottomBar2.getVisibility() == View.VISIBLE) {
                bottomBar2.animate().alpha(0f).setDuration(350).start();
            }
            String desc = item.description != null ? item.description : "";
            articleBody.setText(desc + "\n\nLoading full article…");
            scrollView.scrollTo(0, 0);
            scrollView.setAlpha(0f);
            scrollView.setVisibility(View.VISIBLE);
            toggleRevealPanel(true);
            if (actionButton != null) actionButton.setText("✕  Close");
            String url = item.media.link;
            backgroundExecutor3.execute(new ArticleFetcher(this, url, token, item));
            return;
        }
        if (item.media != null) {
            Media m = item.media;

            StreamingProvider match = null;
            // A provider id that no entry in PROVIDERS matches leaves match null, and nothing
            // launches.
            if (m.providerId != -1) {
                for (Object o : ShelfSuggestions.PROVIDERS) {
                    StreamingProvider sp = (StreamingProvider) o;
                    if (sp.providerId == m.providerId) {
                        match = sp;
                        break;
                    }
                }
            } else {
                // Stremio is preferred; Nuvio only when Stremio is missing.
                match = ShelfSuggestions.STREMIO_PROVIDER;
                if (!ShelfSuggestions.isPackageInstalled(this, match.packageName)) {
                    StreamingProvider nuvio = ShelfSuggestions.NUVIO_PROVIDER;
                    if (ShelfSuggestions.isPackageInstalled(this, nuvio.packageName)) {
                        match = nuvio;
                    }
                }
            }

            if (match == null) return;

            // If the provider app is missing, its store page opens instead of any deep link.
            if (!ShelfSuggestions.isPackageInstalled(this, match.packageName)) {
                ShelfSuggestions.launchIntent(this, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + match.packageName)));
                return;
            }

            if (m.providerId != -1) {
                String title = m.title;
                // Intents are tried in order: the item's own link, then an in-app search, then the
                // provider's web search URL. The first one that resolves and starts wins.
                java.util.List<Intent> intents = new java.util.ArrayList<>();

                if (m.link != null && !m.link.isEmpty()) {
                    intents.add(ShelfSuggestions.buildViewIntent(m.link, match.packageName));
                }
                intents.add(new Intent(Intent.ACTION_SEARCH).setPackage(match.packageName).putExtra("query", title));

                String query = title;
                // If encoding fails, the raw title is used. For example, "The Office" encodes to
                // "The+Office".
                try {
                    query = URLEncoder.encode(title, "UTF-8");
                } catch (Exception e) {}

                // Provider ids not listed here get no web search intent, so only the link and the
                // in-app search are tried.
                switch (match.providerId) {
                    case 8:
                        intents.add(ShelfSuggestions.buildViewIntent("https://www.netflix.com/search?q=" + query, match.packageName));
                        break;
                    case 2336:
                        intents.add(ShelfSuggestions.buildViewIntent("https://www.hotstar.com/in/search?q=" + query, match.packageName));
                        break;
                    case 119:
                        intents.add(ShelfSuggestions.buildViewIntent("https://www.primevideo.com/search/?phrase=" + query, match.packageName));
                        break;
                    case 237:
                        intents.add(ShelfSuggestions.buildViewIntent("https://www.sonyliv.com/search?searchTerm=" + query, match.packageName));
                        break;
                    case 232:
                        intents.add(ShelfSuggestions.buildViewIntent("https://www.zee5.com/search?q=" + query, match.packageName));
                        break;
                    case 350:
                        intents.add(ShelfSuggestions.buildViewIntent("https://tv.apple.com/search?term=" + query, match.packageName));
                        break;
                }

                PackageManager pm = getPackageManager();
                for (Intent intent : intents) {
                    if (intent.resolveActivity(pm) != null) {
                        if (ShelfSuggestions.launchIntent(this, intent)) return;
                    }
                }

                // Last resort after every intent has failed: open the app's own launcher activity,
                // preferring the leanback one.
                Intent launch = pm.getLeanbackLaunchIntentForPackage(match.packageName);
                if (launch == null) launch = pm.getLaunchIntentForPackage(match.packageName);
                if (launch != null) {
                    ShelfSuggestions.launchIntent(this, launch);
                }
                return;
            }

            // m.type must not be null here. Any type other than "tv" is treated as a movie.
            String typePath = m.type.equals("tv") ? "series" : "movie";
            String uri = "stremio:///detail/" + typePath + "/" + m.link;
            if (typePath.equals("movie")) uri += "/" + m.link;

            // Provider -2 replaces the Stremio URI completely, and its movie form does not repeat
            // the id.
            if (match.providerId == -2) {
                uri = "nuvio://detail/" + typePath + "/" + m.link;
            }
            
            PackageManager pm = getPackageManager();
            Intent streamIntent = ShelfSuggestions.buildViewIntent(uri, match.packageName);
            // A deep link that doesn't resolve or fails to start falls back to simply opening the
            // app.
            if (streamIntent.resolveActivity(pm) == null || !ShelfSuggestions.launchIntent(this, streamIntent)) {
                Intent launch = pm.getLeanbackLaunchIntentForPackage(match.packageName);
                if (launch == null) launch = pm.getLaunchIntentForPackage(match.packageName);
                if (launch != null) {
                    ShelfSuggestions.launchIntent(this, launch);
                }
            }
            return;
        }

        // The adapter item at focusIndex is the fallback when the tile has no intent, or its
        // intent throws while starting.
        HomeItem f = tileAdapter.getItem(focusIndex);
        if (item.intent != null) {
            try {
                Intent intent = new Intent(item.intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                android.os.Bundle opts = Intrinsics.makeTransitionOptions(this,
                        AppearancePrefs.getOpenStyle(this));
                startActivity(intent, opts);
                return;
            } catch (Exception e) {
            }
        }
        // Folders have no package to launch, so they are skipped.
        if (f != null && !f.isFolder()) {
            Intent intent = getPackageManager().getLeanbackLaunchIntentForPackage(f.packageName);
            if (intent != null) startActivitySafely(intent);
        }
    }

    public final void updateFullHint(boolean show) {
        View hint = findViewById(R.id.fullHint);
        if (hint == null) return;
        View row = contentFrame;
        // The hint stays hidden while the content frame or a source overlay is up.
        boolean overlayShown = (row != null && row.getVisibility() == View.VISIBLE)
                || activeSource != null;
        // Fades the hint in to 0.85, not full opacity. Any other case fades it out and passes show
        // on to the end action.
        if (show && !overlayShown) {
            positionBelowFirstRow(hint);
            hint.setVisibility(View.VISIBLE);
            hint.animate().alpha(0.85f).setDuration(350).start();
        } else {
            hint.animate().alpha(0f).setDuration(350)
                    .withEndAction(new ViewRemover(this, show, hint)).start();
        }
    }

    public final void refreshStatusBar() {
        TextClock clock = (TextClock) findViewById(R.id.clock);
        if (clock != null) {
            String pattern = AppearancePrefs.is24HourClock(this)
                    ? "HH:mm" : "h:mm a";
            if (AppearancePrefs.isShowEnabled(this, "clock_date")) {
                // Prepends the locale's best ordering of weekday, day and month, separated from
                // the time by two spaces.
                pattern = DateFormat.getBestDateTimePattern(Locale.getDefault(), "EEEdMMM") + "  " + pattern;
            }
            // The same pattern is set for both modes, so the app's 24-hour preference wins over
            // the system clock setting.
            clock.setFormat12Hour(pattern);
            clock.setFormat24Hour(pattern);
            clock.setTransformationMethod(AppearancePrefs.HIDE);
        }
        if (needsWeather() && !firstRunDone && !hasWeather) {
            // hasWeather is set before the request, so later refreshes don't fetch again while
            // firstRunDone is still false.
            hasWeather = true;
            Intrinsics.fetchWeather(this, pickerListenerHolder);
        }
        boolean barOn = AppearancePrefs.isShowEnabled(this, "statusbar");
        // Minimal mode always shows the clock and hides weather and the buttons.
        boolean minimal = AppearancePrefs.isStatusMinimal(this);
        boolean clockOn = AppearancePrefs.isShowEnabled(this, "clock") || minimal;
        boolean weatherOn = !minimal && AppearancePrefs.isShowEnabled(this, "weather")
                && (firstRunDone || hasWeather);
        findViewById(R.id.clock).setVisibility(clockOn ? View.VISIBLE : View.GONE);
        View weatherViewHolder = findViewById(R.id.weatherIcon);
        View weatherTextHolder = findViewById(R.id.weatherText);
        weatherViewHolder.setVisibility(weatherOn ? View.VISIBLE : View.GONE);
        weatherTextHolder.setVisibility(weatherOn ? View.VISIBLE : View.GONE);
        if (hasWeather && !firstRunDone) {
            // Placeholder until the first reading arrives.
            ImageView wi = (ImageView) weatherViewHolder;
            wi.setImageResource(R.drawable.wx_cloud);
            wi.setAlpha(0.45f);
            ((TextView) weatherTextHolder).setText("--°");
            weatherTextHolder.setAlpha(0.45f);
        }
        // anyButton tracks whether anything in the bar will be visible. The bar stays hidden when
        // nothing is.
        boolean anyButton = clockOn || weatherOn;
        for (int i = 0; i < navButtonIds.length; i++) {
            boolean shown = !minimal && AppearancePrefs.isShowEnabled(this, buttonKeys[i]);
            findViewById(navButtonIds[i]).setVisibility(shown ? View.VISIBLE : View.GONE);
            anyButton |= shown;
        }
        avatarView.setVisibility(minimal ? View.VISIBLE : View.GONE);
        if (minimal) {
            avatarView.setImageBitmap(ProfileAvatar.getAvatarBitmap(this,
                    (int) (30 * density)));
        }
        // In minimal mode the row itself takes focus instead of its children.
        dimView.setFocusable(minimal);
        dimView.setClickable(true);
        if (dimView instanceof ViewGroup) {
            ((ViewGroup) dimView).setDescendantFocusability(minimal
                    ? ViewGroup.FOCUS_BLOCK_DESCENDANTS : ViewGroup.FOCUS_AFTER_DESCENDANTS);
        }
        dimView.setPadding((int) (4 * density), 0, (int) (3 * density), 0);
        ViewGroup.LayoutParams slp = dimView.getLayoutParams();
        int rowH = (int) (32 * density);
        // Layout params are reassigned only when the height differs, which avoids a new layout
        // pass on every refresh.
        if (slp.height != rowH) { slp.height = rowH; dimView.setLayoutParams(slp); }
        refreshLayoutState();
        boolean center = shouldShowWeatherPill();
        if (weatherPill != null) {
            weatherPill.setFocusable(center);
            weatherPill.setClickable(center);
            if (!center && weatherPill.hasFocus()) weatherPill.clearFocus();
        }
        if (weatherPillFrame != null) weatherPillFrame.setClickable(center);
        if (weatherPillFrame != null) {
            if (center) {
                if (weatherPillFrame.getVisibility() != View.VISIBLE) {
                    weatherPillFrame.setVisibility(View.VISIBLE);
                    weatherPillFrame.setAlpha(0f);
                    weatherPillFrame.setTranslationY(-4 * density);
                    weatherPillFrame.animate().alpha(1f).translationY(0f).setDuration(220)
                            .setInterpolator(AppListAdapter.sPressInterpolator)
                            .start();
                }
            } else if (weatherPillFrame.getVisibility() == View.VISIBLE) {
                // Fade out and lift before hiding.
                weatherPillFrame.animate().cancel();
                weatherPillFrame.animate().alpha(0f).translationY(-4 * density).setDuration(160)
                        .setInterpolator(AppListAdapter.sOvershootPath)
                        .withEndAction(new ActivityTask(this, 3)).start();
                // This is posted 260 ms out, after the 160 ms fade has had time to finish.
                mainHandler.postDelayed(new ActivityTask(this, 5), 260);
            } else {
                weatherPillFrame.setVisibility(View.GONE);
            }
        }
        if (firstRunDone) {
            boolean showCity = AppearancePrefs.isShowEnabled(this, "weather_city")
                    && searchText != null && !searchText.trim().isEmpty();
            TextView weatherView2 = (TextView) findViewById(R.id.weatherText);
            if (weatherView2 != null) {
                weatherView2.setText(showCity
                        ? getString(R.string.weather_line, Integer.valueOf(sortMode), searchText.trim())
                        : getString(R.string.weather_temp, Integer.valueOf(sortMode)));
                // Each pair of spaces becomes one: "21°  Paris" becomes "21° Paris". A run of
                // three spaces still leaves two.
                currentSubtitle = weatherView2.getText().toString().replace("  ", " ");
            }
            WeatherView pill = weatherPill;
            if (pill != null) {
                pill.weather = Intrinsics.loadWeather(this);
                pill.invalidate();
            }
        } else if (hasWeather) {
            WeatherView pill = weatherPill;
            if (pill != null) {
                pill.weather = null;
                pill.invalidate();
            }
        }
        boolean hasAny = anyButton | center;
        refreshStatusExtras();
        refreshLayoutState();
        // When the selection is past the first row, the bar is hidden, transparent and lifted 16dp
        // above its resting position.
        if (selectedIndex >= gridColumns) {
            bottomBar3.setVisibility(View.GONE);
            bottomBar3.setAlpha(0f);
            bottomBar3.setTranslationY(-16f * density);
        } else {
            bottomBar3.setVisibility(barOn && hasAny ? View.VISIBLE : View.GONE);
            bottomBar3.setAlpha(1f);
            bottomBar3.setTranslationY(0f);
        }
        if (dimView != null) {
            dimView.animate().cancel();
            dimView.setVisibility(barOn ? View.VISIBLE : View.GONE);
            dimView.setAlpha(1f);
        }
        // Posted so that it runs after the visibility and layout changes above have been applied.
        dimView.post(new ActivityTask(this, 6));
    }

    public final void deliverSortedResults(SettingsPanel panel, ExecutorService executor, int i, int i2, List results) {
        // shutdown stops new tasks from being accepted. Tasks already submitted still run.
        executor.shutdown();
        ArrayList listCopy;
        // Copied under the list's own lock, because workers may still be adding to it. Elements
        // must be mutually Comparable for the sort.
        synchronized (results) {
            listCopy = new ArrayList<>(results);
        }
        Collections.sort(listCopy);
        // The sorted copy goes to the main thread, since the panel is a view.
        mainHandler.post(new MainActivityTask3(i, i2, panel, this, listCopy));
    }

    public final void animatePressAndOpen() {
        if (actionBar != null) {
            // Shrinks by 4% for 70 ms before continuing. Without an action bar, the launch happens
            // at once.
            actionBar.animate().scaleX(0.96f).scaleY(0.96f).setDuration(70)
                    .withEndAction(new MainActivityTask(this, 2)).start();
            return;
        }
        launchSelected();
    }

    public final void selectIndex(int position, int columnIndex) {
        // A missing, empty or out-of-range position is ignored without changing the page.
        if (items == null || items.isEmpty() || position < 0 || position >= items.size()) return;
        currentPage = position;
        // Holds uptime in milliseconds.
        frameStartNanos = SystemClock.uptimeMillis();
        // Selector dots: the active one is larger and opaque.
        for (int i = 0; i < bottomBar2.getChildCount(); i++) {
            View current = bottomBar2.getChildAt(i);
            boolean active = (i == position);
            current.animate().cancel();
            current.animate().alpha(active ? 1f : 0.35f)
                    .scaleX(active ? 1.25f : 1f)
                    .scaleY(active ? 1.25f : 1f)
                    .setDuration(240)
                    .setInterpolator(decelerateInterpolator).start();
        }
        LauncherItem item = (LauncherItem) items.get(position);
        bindHero(item, columnIndex);
        Bitmap live = loadWallpaperBitmap();
        if (live != null) {
            // A live wallpaper bitmap is crossfaded only when the focused row is the current one
            // and the hero is animating in.
            if (focusIndex == currentIndex && animateHeroIn) {
                crossfadeBackground(live, columnIndex);
            }
        } else {
            Bitmap cached = WallpaperHelper.cachedBitmap;
            // The "wallpaper" and off modes need no thumbnail, so loading and preloading are
            // skipped for them.
            if (!"wallpaper".equals(AppearancePrefs.getShelfContentMode(this))
                    && !AppearancePrefs.isOffMode(AppearancePrefs.getShelfContentMode(this))) {
                // The previous thumbnail task is removed from the handler before being replaced,
                // so a stale page can't load late. The new task runs immediately.
                mainHandler.removeCallbacks(pendingRunnable);
                ThumbnailLoadTask task = new ThumbnailLoadTask(this, currentPage, focusIndex, item, columnIndex);
                pendingRunnable = task;
                task.run();
                // Warm the neighbours' images so paging stays smooth.
                if (items != null && items.size() > 1) {
                    int nextIndex = (currentPage + 1) % items.size();
                    // Adding the size keeps the result non-negative. With 5 items on page 0, next
                    // is 1 and previous is 4.
                    int prevIndex = (items.size() + currentPage - 1) % items.size();
                    preloadImage(((LauncherItem) items.get(nextIndex)).subtitle);
                    preloadImage(((LauncherItem) items.get(prevIndex)).subtitle);
                }
            }
        }
    }

    public final void onBackStateChanged() {
        // Caches are emptied first, so the re-applied selection reloads its images instead of
        // reusing old ones.
        WallpaperHelper.clearCache();
        thumbnailCache.evictAll();
        int saved = currentIndex;
        if (animateHeroIn && saved >= 0) {
            // currentIndex is reset to -1, so saved differs from it when the row is applied again.
            currentIndex = -1;
            applyRowSelection(saved);
            return;
        }
        applyWallpaperIfNeeded();
    }

    public final void clearTitle() {
        // The title is dropped before the hint fades, and the hint's end action runs after the 200
        // ms fade.
        pendingTitle = null;
        clearSelection();
        if (hintView != null) {
            hintView.animate().cancel();
            hintView.animate().alpha(0f).setDuration(200)
                    .withEndAction(new ActivityUiTask(this, 3)).start();
        }
    }

    public final void showColorPicker(String title, int currentColor, IndexCallback colorCallback) {
        float[] hsv = new float[3];
        Color.colorToHSV(currentColor, hsv);
        // Brightness is pinned to full, so the picker edits only hue and saturation. Both views
        // share this hsv array.
        hsv[2] = 1f;
        PopupWindow[] holder = new PopupWindow[1];
        LinearLayout l = createPopupLayout(false, holder, 380);

        View titleRow = addActionRow(l, null, R.drawable.ic_palette, title, null, false, null);
        titleRow.setFocusable(false);
        titleRow.setClickable(false);

        // A one-slot holder lets the saturation view be built with a reference to the hue bar
        // before the bar exists.
        View[] cpBar = new View[1];
        PillView cpSat =
                new PillView(this, hsv, false,
                        new AnimTask(2, cpBar));
        cpBar[0] = new PillView(this, hsv, true,
                new AnimTask(3, cpSat));

        int pad = (int) (density * 10);
        int satSize = (int) (density * 220);
        LinearLayout.LayoutParams satLp = new LinearLayout.LayoutParams(satSize, satSize);
        satLp.gravity = Gravity.CENTER_HORIZONTAL;
        satLp.setMargins(pad, pad, pad, pad / 2);
        l.addView(cpSat, satLp);

        LinearLayout.LayoutParams hueLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) (density * 34));
        hueLp.setMargins(pad * 2, pad / 2, pad * 2, pad);
        l.addView(cpBar[0], hueLp);

        // holder[0] is the popup created by createPopupLayout. Done passes the shared hsv to the
        // callback, and Cancel passes no callback.
        addActionRow(l, holder[0], R.drawable.ic_setup, "Done", null, false,
                new Callback2(colorCallback, hsv, 23));
        addActionRow(l, holder[0], R.drawable.ic_delete, getString(android.R.string.cancel), null, false, null);
    }
}
