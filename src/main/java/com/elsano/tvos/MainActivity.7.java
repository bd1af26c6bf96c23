package com.elsano.tvos;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import unnamed.ActionRunnable3;
import unnamed.ActivityCallbacks;
import unnamed.Anchor;
import unnamed.AppearancePrefs;
import unnamed.BlurCaptureTask;
import unnamed.DrawableResources;
import unnamed.GraphicsUtils;
import unnamed.ItemListener;
import unnamed.ItemSource;
import unnamed.LauncherItem;
import unnamed.LauncherUtils;
import unnamed.MediaMetadataUtils;
import unnamed.ScheduledTickTask;
import unnamed.SettingsPanel;
import unnamed.ToolbarWidthUpdater;

public class MainActivity extends Activity implements ItemListener {
    public static String savedLabel;

    // Shared lookups
    public static final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator(1.6f);
    /**
     * One worker thread, so blur tasks run one at a time in the order they are submitted.
     */
    public static final ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();

    public ImageView logoImage;
    public TextView heroAppName;
    public ImageView heroBadge;
    public TextView titleView;
    public TextView subtitleView;
    public View shelfView;
    public int captureGeneration;
    public View backgroundView;
    public TextView headerView;
    public FrameLayout menuOverlay;
    public LinearLayout bottomBar;
    public LinearLayout actionBar;
    public TextView actionButton;
    public View topOverlay;
    public boolean dimmed;
    public boolean heroLoading;
    public LinearLayout topBar;
    public Anchor anchor;
    public DecelerateInterpolator decelerator;
    public FrameLayout rootFrame;
    public String category;
    public RecyclerView recyclerView;
    public FrameLayout rootLayout;
    public FrameLayout blurTarget;
    public long frameStartTime;
    public ItemSource itemSource;
    public float density;
    public long lastRefreshTime;
    public ImageView backdropImage;

    // True only when the hero was just set fresh from a D-pad handoff; triggers the slide-in in bindHero.
    public boolean animateHeroIn;

    public float baseOffset;
    public long animStartTime;
    public Bitmap blurredBitmap;
    public LinearLayout bottomPanel;
    public View headerView2;
    public ArrayList pendingItems = new ArrayList<>();
    public boolean isPaused = false;
    public final ScheduledTickTask aerialRunnable = new ScheduledTickTask(this, 2);
    public final float[] animationStarts = new float[5];
    public ArrayList visibleItems = new ArrayList<>();
    public final ArrayList cardRows = new ArrayList<>();

    public final Bitmap createIconBitmap(int iconRes, int iconSize) {
        // Resource 0 yields a fully transparent bitmap of the requested size.
        if (iconRes == 0) {
            return Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
        }

        int bg;
        if (iconRes == com.elsano.tvos.R.drawable.ic_vpn_globe || iconRes == com.elsano.tvos.R.drawable.ic_homescreen
                || iconRes == com.elsano.tvos.R.drawable.ic_multitask || iconRes == com.elsano.tvos.R.drawable.ic_access) {
            bg = 0xFF0A84FF;
        } else if (iconRes == com.elsano.tvos.R.drawable.ic_hammer || iconRes == com.elsano.tvos.R.drawable.ic_general) {
            bg = 0xFFC7C7CC;
        } else if (iconRes == com.elsano.tvos.R.drawable.ic_appearance) {
            bg = 0xFFFFFFFF;
        } else if (iconRes == com.elsano.tvos.R.drawable.ic_palette) {
            bg = 0xFF64D2FF;
        } else if (iconRes == com.elsano.tvos.R.drawable.ic_remote) {
            bg = 0xFFAEAEB2;
        } else if (iconRes == com.elsano.tvos.R.drawable.ic_display) {
            bg = 0xFF0A84FF;
        } else if (iconRes == com.elsano.tvos.R.drawable.ic_sound) {
            bg = 0xFFFF375F;
        } else if (iconRes == com.elsano.tvos.R.drawable.ic_input) {
            bg = 0xFF30D158;
        } else if (iconRes == com.elsano.tvos.R.drawable.ic_apps) {
            bg = 0xFF5E5CE6;
        } else if (iconRes == com.elsano.tvos.R.drawable.ic_tune) {
            bg = 0xFFBF5AF2;
        } else if (iconRes == com.elsano.tvos.R.drawable.ic_info) {
            bg = 0xFF0A84FF;
        } else if (iconRes == com.elsano.tvos.R.drawable.ic_glass) {
            bg = 0xFF40C8E0;
        } else if (iconRes == com.elsano.tvos.R.drawable.ic_iconpack) {
            bg = 0xFFFF9F0A;
        } else if (iconRes == com.elsano.tvos.R.drawable.ic_blur) {
            bg = 0xFF70D7FF;
        } else if (iconRes == com.elsano.tvos.R.drawable.ic_statusbar) {
            bg = 0xFF0A84FF;
        } else if (iconRes == com.elsano.tvos.R.drawable.ic_eye) {
            bg = 0xFFBF5AF2;
        } else if (iconRes == com.elsano.tvos.R.drawable.ic_clock) {
            bg = 0xFFFF9F0A;
        } else if (iconRes == com.elsano.tvos.R.drawable.ic_weather) {
            bg = 0xFFFFD60A;
        } else if (iconRes == com.elsano.tvos.R.drawable.ic_wifi || iconRes == com.elsano.tvos.R.drawable.ic_bluetooth) {
            bg = 0xFF0A84FF;
        } else if (iconRes == com.elsano.tvos.R.drawable.ic_assistant) {
            bg = 0xFF5E5CE6;
        } else if (iconRes == com.elsano.tvos.R.drawable.ic_settings) {
            bg = 0xFFAEAEB2;
        } else if (iconRes == com.elsano.tvos.R.drawable.ic_cards) {
            bg = 0xFFFF453A;
        } else if (iconRes == com.elsano.tvos.R.drawable.ic_updown) {
            bg = 0xFF30D158;
        } else if (iconRes == com.elsano.tvos.R.drawable.ic_resize) {
            bg = 0xFFFF9F0A;
        } else if (iconRes == com.elsano.tvos.R.drawable.ic_dock) {
            bg = 0xFF40C8E0;
        } else if (iconRes == com.elsano.tvos.R.drawable.ic_columns) {
            bg = 0xFF5E5CE6;
        } else if (iconRes == com.elsano.tvos.R.drawable.ic_spacing) {
            bg = 0xFF66D4CF;
        } else if (iconRes == com.elsano.tvos.R.drawable.ic_edit) {
            bg = 0xFFFF9F0A;
        } else if (iconRes == com.elsano.tvos.R.drawable.ic_backdrop) {
            bg = 0xFFFF375F;
        } else if (iconRes == com.elsano.tvos.R.drawable.ic_focus) {
            bg = 0xFF0A84FF;
        } else if (iconRes == com.elsano.tvos.R.drawable.ic_cw) {
            bg = 0xFFFFD60A;
        } else if (iconRes == com.elsano.tvos.R.drawable.ic_mappin) {
            bg = 0xFFFF453A;
        } else if (iconRes == com.elsano.tvos.R.drawable.ic_weatherpill) {
            bg = 0xFF5AC8FA;
        } else if (iconRes == com.elsano.tvos.R.drawable.ic_keyboard || iconRes == com.elsano.tvos.R.drawable.ic_location) {
            bg = 0xFF0A84FF;
        } else if (iconRes == com.elsano.tvos.R.drawable.ic_poster) {
            bg = 0xFFBF5AF2;
        } else if (iconRes == com.elsano.tvos.R.drawable.ic_darkmode) {
            bg = 0xFF3A3A3C;
        } else if (iconRes == com.elsano.tvos.R.drawable.ic_calendar) {
            bg = 0xFFFF453A;
        } else if (iconRes == com.elsano.tvos.R.drawable.ic_vpn) {
            bg = 0xFF0A84FF;
        } else if (iconRes == com.elsano.tvos.R.drawable.ic_shield) {
            bg = 0xFF30D158;
        } else if (iconRes == com.elsano.tvos.R.drawable.ic_accessibility) {
            bg = 0xFF0A84FF;
        } else if (iconRes == com.elsano.tvos.R.drawable.ic_add) {
            bg = 0xFF30D158;
        } else if (iconRes == com.elsano.tvos.R.drawable.ic_airplay) {
            bg = 0xFF0A84FF;
        } else if (iconRes == com.elsano.tvos.R.drawable.ic_av) {
            bg = 0xFFFF453A;
        } else if (iconRes == com.elsano.tvos.R.drawable.ic_backup) {
            bg = 0xFF30D158;
        } else if (iconRes == com.elsano.tvos.R.drawable.ic_bell) {
            bg = 0xFFFF453A;
        } else if (iconRes == com.elsano.tvos.R.drawable.ic_cast) {
            bg = 0xFF5E5CE6;
        } else if (iconRes == com.elsano.tvos.R.drawable.ic_delete) {
            bg = 0xFFFF453A;
        } else if (iconRes == com.elsano.tvos.R.drawable.ic_download) {
            bg = 0xFF0A84FF;
        } else if (iconRes == com.elsano.tvos.R.drawable.ic_folder) {
            bg = 0xFFFF9F0A;
        } else if (iconRes == com.elsano.tvos.R.drawable.ic_language) {
            bg = 0xFF0A84FF;
        } else if (iconRes == com.elsano.tvos.R.drawable.ic_lightmode) {
            bg = 0xFFFFD60A;
        } else if (iconRes == com.elsano.tvos.R.drawable.ic_livetv) {
            bg = 0xFFFF375F;
        } else if (iconRes == com.elsano.tvos.R.drawable.ic_newspaper) {
            bg = 0xFFFF453A;
        } else if (iconRes == com.elsano.tvos.R.drawable.ic_pane_left) {
            bg = 0xFF5E5CE6;
        } else if (iconRes == com.elsano.tvos.R.drawable.ic_pane_right) {
            bg = 0xFF40C8E0;
        } else if (iconRes == com.elsano.tvos.R.drawable.ic_power) {
            bg = 0xFFFF453A;
        } else if (iconRes == com.elsano.tvos.R.drawable.ic_recents) {
            bg = 0xFF5E5CE6;
        } else if (iconRes == com.elsano.tvos.R.drawable.ic_refresh) {
            bg = 0xFF30D158;
        } else if (iconRes == com.elsano.tvos.R.drawable.ic_restore) {
            bg = 0xFFFF9F0A;
        } else if (iconRes == com.elsano.tvos.R.drawable.ic_search) {
            bg = 0xFF0A84FF;
        } else if (iconRes == com.elsano.tvos.R.drawable.ic_setup) {
            bg = 0xFF30D158;
        } else if (iconRes == com.elsano.tvos.R.drawable.ic_shuffle) {
            bg = 0xFFBF5AF2;
        } else if (iconRes == com.elsano.tvos.R.drawable.ic_speed || iconRes == com.elsano.tvos.R.drawable.ic_standby) {
            bg = 0xFFFF9F0A;
        } else if (iconRes == com.elsano.tvos.R.drawable.ic_star) {
            bg = 0xFFFFD60A;
        } else if (iconRes == com.elsano.tvos.R.drawable.ic_tag) {
            bg = 0xFFBF5AF2;
        } else if (iconRes == com.elsano.tvos.R.drawable.ic_terminal) {
            bg = 0xFF30D158;
        } else if (iconRes == com.elsano.tvos.R.drawable.ic_textformat) {
            bg = 0xFF0A84FF;
        } else if (iconRes == com.elsano.tvos.R.drawable.ic_thermometer) {
            bg = 0xFFFF453A;
        } else if (iconRes == com.elsano.tvos.R.drawable.ic_timer) {
            bg = 0xFFFF9F0A;
        } else {
            bg = 0xFFAEAEB2;
        }

        Bitmap out = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
        if (GraphicsUtils.isLightMode(this)) {
            // Solid colored tile with a white glyph; very light tile colors are darkened so they stay visible.
            int lightBg = bg;
            // A white glyph on a white or pale gray tile would vanish, so those tile colors are
            // swapped for black or a darker gray.
            if (lightBg == 0xFFFFFFFF) {
                lightBg = 0xFF000000;
            } else if (lightBg == 0xFFC7C7CC || lightBg == 0xFFAEAEB2) {
                lightBg = 0xFF8E8E93;
            }
            Bitmap result = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            Paint bgPaint = new Paint(1);
            bgPaint.setColor(lightBg);
            Path rrect = new Path();
            float r = iconSize;
            // Corner radius is 23% of the side, e.g. 12.88px for a 56px icon.
            LauncherUtils.addSmoothRoundRect(rrect, new RectF(0, 0, r, r), r * 0.23f);
            canvas.drawPath(rrect, bgPaint);
            // Glyph inset on each side is 5.5/28 of the size, e.g. round(11.0) = 11px for 56px,
            // giving glyph bounds 11..45.
            int drawing = Math.round(r * 5.5f / 28.0f);
            Drawable drawable = DrawableResources.getDrawable(this, iconRes).mutate();
            drawable.setBounds(drawing, drawing, iconSize - drawing, iconSize - drawing);
            Bitmap rendered = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
            android.graphics.Canvas iconCanvas = new android.graphics.Canvas(rendered);
            drawable.draw(iconCanvas);

            Paint iconPaint = new Paint(1);
            // SRC_IN with white keeps only the glyph's alpha, so every drawn pixel of the glyph
            // becomes white.
            iconPaint.setColorFilter(new PorterDuffColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(rendered, 0, 0, iconPaint);
            rendered.recycle();
            return result;
        } else {
            Canvas canvas = new Canvas(out);
            drawGlassRoundRect(canvas, iconSize);
            float r = iconSize;
            int drawing = Math.round(r * 5.5f / 28.0f);

            Bitmap glyphOnly = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
            Canvas cg = new Canvas(glyphOnly);
            Drawable drawable = DrawableResources.getDrawable(this, iconRes).mutate();
            drawable.setBounds(drawing, drawing, iconSize - drawing, iconSize - drawing);
            drawable.draw(cg);

            // Glyph is filled with a vertical gradient from a lighter, less saturated tint down to the tile color.
            float[] hsv = new float[3];
            Color.colorToHSV(bg, hsv);
            // Saturation drops to 55% and brightness goes to full, giving a lighter top color of
            // the same hue; a gray tile stays nearly gray but brightens.
            hsv[1] = hsv[1] * 0.55f;
            hsv[2] = 1f;
            int tint = Color.HSVToColor(hsv);

            Paint gp = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The gradient spans only the glyph bounds; CLAMP holds the end colors above and below
            // them.
            gp.setShader(new LinearGradient(0, drawing, 0, iconSize - drawing, tint, bg, Shader.TileMode.CLAMP));
            // SRC_IN over the whole glyph bitmap replaces the glyph colors with the gradient while
            // keeping its alpha, so nothing is painted where the glyph is transparent.
            gp.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            cg.drawRect(0, 0, r, r, gp);

            canvas.drawBitmap(glyphOnly, 0, 0, null);
            glyphOnly.recycle();
            return out;
        }
    }

    public final void loadHeroImage(SettingsPanel item, String iconPath) {
        // The start time is recorded before the panel is dismissed, so the runnable run on
        // dismissal can measure from this moment.
        animStartTime = SystemClock.uptimeMillis();
        item.dismiss(new ActionRunnable3(this, iconPath, 9));
    }

    public final void captureBlurBackground(boolean animate) {
        // The counter is bumped before any early return, so every capture already running on the
        // executor holds an older generation than captureGeneration once a newer request arrives.
        int gen = ++captureGeneration;

        if (backdropImage == null) {
            return;
        }
        // blurTarget is used only once it has been laid out with a width; otherwise the whole root
        // layout is captured.
        View capture = (blurTarget != null && blurTarget.getWidth() > 0) ? blurTarget : rootLayout;
        if (capture == null || capture.getWidth() <= 0 || capture.getHeight() <= 0) {
            // With no measurable view to capture, the non-liquid-glass mode falls back to the
            // background bitmap, while liquid glass mode returns with nothing loaded.
            if (!AppearancePrefs.isLiquidGlass(this)) {
                loadBackgroundBitmap(gen, animate);
            }
            return;
        }
        // In liquid glass mode a successful loadBackgroundBitmap replaces the live view capture;
        // only a false return falls through to capturing.
        if (AppearancePrefs.isLiquidGlass(this) && loadBackgroundBitmap(gen, animate)) {
            return;
        }

        int w = capture.getWidth();
        int h = capture.getHeight();
        boolean liquid = AppearancePrefs.isLiquidGlass(this);
        // Downscale the captured view before blurring on the background executor.
        int sampleSize = scaledSize(liquid ? 4 : 6);
        Bitmap small = GraphicsUtils.captureScaled(capture, sampleSize);
        if (small != null) {
            // Without animation the backdrop is cleared to transparent and made visible now, so
            // the finished blur lands on an empty view instead of the previous image.
            if (!animate) {
                backdropImage.animate().cancel();
                backdropImage.setImageDrawable(null);
                backdropImage.setBackgroundColor(0);
                backdropImage.setAlpha(0f);
                backdropImage.setVisibility(View.VISIBLE);
            }
            backgroundExecutor.execute(new BlurCaptureTask(this, liquid, small, w, h, gen, animate, 1));
        }
    }

    public final void bindHero(LauncherItem item, int step) {
        boolean focused = isHeroFocused();
        // The bar stays visible while the hero is focused or any offset above 0.001 remains.
        bottomBar.setVisibility(focused || baseOffset > 0.001f ? View.VISIBLE : View.INVISIBLE);
        if (actionButton != null) {
            TextView actionButton = this.actionButton;
            // Items with progress offer Resume instead of Open.
            actionButton.setText(item != null && item.scale > 0f ? "▶  Resume" : "▶  Open");
        }

        // Title, with "|" separators and long runs of spaces tidied up
        String displayTitle = item.label != null ? item.label : "";
        // Pipes become a dot separator and runs of three or more spaces shrink to two, e.g. "Show
        // |  S1" becomes "Show  ·  S1"; the separator's own two spaces are left alone.
        String cleaned = displayTitle.trim().replaceAll("\\s*\\|\\s*", "  ·  ").replaceAll(" {3,}", "  ");
        titleView.setText(cleaned);
        titleView.setVisibility(AppearancePrefs.isShowEnabled(this, "hero_title") ? View.VISIBLE : View.GONE);

        heroBadge.setVisibility(View.GONE);

        // App logo and label from the installed package, if any
        String appName = null;
        if (item.title != null && !item.title.isEmpty()) {
            try {
                PackageManager pm = getPackageManager();
                // Any failure, such as a package that is not installed, hides the logo; if the
                // label resolves but the icon lookup throws, appName keeps its value and the logo
                // is still hidden.
                CharSequence labelSeq = pm.getApplicationLabel(pm.getApplicationInfo(item.title, 0));
                appName = labelSeq != null ? labelSeq.toString() : null;
                logoImage.setImageDrawable(pm.getApplicationIcon(item.title));
                logoImage.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                logoImage.setVisibility(View.GONE);
            }
        } else {
            logoImage.setVisibility(View.GONE);
        }
        if (heroAppName != null) {
            if (appName != null && !appName.isEmpty()) {
                heroAppName.setText(appName);
                heroAppName.setVisibility(View.VISIBLE);
            } else {
                heroAppName.setVisibility(View.GONE);
            }
        }
        if (headerView2 != null) {
            // The logo row shows if either the logo or the app name is visible.
            headerView2.setVisibility(((logoImage != null && logoImage.getVisibility() == View.VISIBLE) ||
                    (heroAppName != null && heroAppName.getVisibility() == View.VISIBLE)) ? View.VISIBLE : View.GONE);
        }
        boolean excluded = MediaMetadataUtils.isExcludedSource(item.title);
        if (excluded) {
            // Clearing iconPath on an excluded source keeps the rating out of the info line.
            item.iconPath = null;
        }

        // Info line: app name (when the logo row is hidden), subtitle, and IMDb rating
        ArrayList parts = new ArrayList();
        // The app name joins the info line only when the logo row is hidden, so it is never shown
        // twice.
        if ((headerView2 == null || headerView2.getVisibility() != View.VISIBLE) && appName != null && !appName.isEmpty()) parts.add(appName);
        if (item.packageName != null && !item.packageName.trim().isEmpty()) {
            String pkg = item.packageName.trim();
            // The subtitle is skipped when it matches the app name, ignoring case.
            if (appName == null || !pkg.equalsIgnoreCase(appName)) parts.add(pkg);
        }
        // A ★ already inside packageName means the rating is part of that text, so a second rating
        // segment is not appended.
        boolean ratingAlreadyIncluded = item.packageName != null && item.packageName.contains("★");
        if (!excluded && !ratingAlreadyIncluded && item.iconPath != null && !item.iconPath.isEmpty()) parts.add("★ " + item.iconPath + " IMDb");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.size(); i++) {
            if (i > 0) sb.append("  ·  ");
            sb.append((CharSequence) parts.get(i));
        }
        String info = sb.toString();
        if (!info.isEmpty() && AppearancePrefs.isShowEnabled(this, "hero_info")) {
            SpannableStringBuilder spToast = new SpannableStringBuilder(info);
            int starIdx = info.indexOf("★");
            if (starIdx >= 0) {
                // Star in yellow, rating segment in bold
                int end = info.indexOf("  ·", starIdx);
                if (end < 0) end = info.length();
                // 33 is SPAN_EXCLUSIVE_EXCLUSIVE and StyleSpan(1) is bold; only the star character
                // itself is yellow.
                spToast.setSpan(new ForegroundColorSpan(0xFFFFD60A), starIdx, Math.min(starIdx + 1, info.length()), 33);
                spToast.setSpan(new StyleSpan(1), starIdx, end, 33);
            }
            subtitleView.setText(spToast);
            subtitleView.setVisibility(View.VISIBLE);
        } else {
            subtitleView.setText("");
            subtitleView.setVisibility(View.GONE);
        }

        // Progress bar for partially watched items
        if (shelfView != null) {
            boolean hasProgress = item.scale > 0f;
            if (hasProgress && AppearancePrefs.isShowEnabled(this, "hero_info")) {
                // scale is read as a percentage and clamped to 4%..100%, so even a barely started
                // item shows a sliver, e.g. scale 1 gives 0.04.
                float pct = Math.max(0.04f, Math.min(1f, item.scale / 100f));
                // Before layout the shelf has no width, so 180dp is assumed; at density 2 that is
                // 360px, and scale 50 fills 180px.
                int shelfW = shelfView.getWidth() > 0 ? shelfView.getWidth() : (int)(density * 180f);
                // The fill is never narrower than 4dp.
                int fiW = Math.max((int)(density * 4f), Math.round(shelfW * pct));
                if (backgroundView != null) {
                    backgroundView.getLayoutParams().width = fiW;
                    backgroundView.requestLayout();
                }
                shelfView.setVisibility(View.VISIBLE);
                // Posted to run after the current pass, when the shelf may have a measured width
                // to size against.
                shelfView.post(new ToolbarWidthUpdater(this, item, pct));
            } else {
                shelfView.setVisibility(View.GONE);
            }
        }

        // ── Preview description text ─────────────────────────────────────────
        boolean showDesc = !excluded && AppearancePrefs.isShowEnabled(this, "hero_info");
        if (showDesc && item.className != null && !item.className.trim().isEmpty()) {
            String cls = item.className.trim();
            boolean duplicatesPackage = item.packageName != null && cls.equalsIgnoreCase(item.packageName.trim());
            boolean duplicatesTitle = item.label != null && cls.equalsIgnoreCase(item.label.trim());
            // The description is hidden when it only repeats the subtitle or the title, ignoring
            // case.
            if (!duplicatesPackage && !duplicatesTitle) {
                headerView.setText(cls);
                headerView.setVisibility(View.VISIBLE);
                // An unfocused hero keeps the description slightly faded at 0.85.
                headerView.setAlpha(focused ? 1f : 0.85f);
            } else {
                headerView.setText("");
                headerView.setVisibility(View.GONE);
                headerView.setAlpha(0f);
            }
        } else {
            headerView.setText("");
            headerView.setVisibility(View.GONE);
            headerView.setAlpha(0f);
        }

        if (focused) {
            actionBar.setVisibility(View.VISIBLE);
            actionBar.setAlpha(1f);
        }
        // Lazy metadata resolution
        if (!excluded && !item.hidden && (item.iconPath == null || item.iconPath.isEmpty() || item.className == null || item.className.isEmpty())) {
            if (item.label != null && !item.label.trim().isEmpty()) {
                // hidden marks the lookup as started, so rebinding the same item does not start
                // another request while the first is pending.
                item.hidden = true;
                MediaMetadataUtils.loadMetadata(this, item, new ActivityCallbacks(this, item));
            }
        }

        // Slide the text panel in from the direction of the step
        if (bottomPanel.getVisibility() == View.VISIBLE && step != 0 && animateHeroIn) {
            bottomPanel.animate().cancel();
            bottomPanel.setAlpha(0f);
            // Start offset is 50dp per step, e.g. step 1 at density 2 starts 100px to the right.
            bottomPanel.setTranslationX(density * 50f * step);
            bottomPanel.animate()
                    .alpha(1f).translationX(0f)
                    .setDuration((long)360)
                    .setInterpolator(decelerateInterpolator)
                    .start();
        }
    }
}
