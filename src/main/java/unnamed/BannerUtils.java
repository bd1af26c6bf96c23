/*
 * Builds the large landscape banner bitmaps shown for home items and caches them. createBanner is
 * the entry point: it sizes the output from the display and returns a cached bitmap when one
 * exists for the item key. Otherwise it tries, in order, loadBackground (bundled cw, bg or logo
 * drawables named after the package), then createFallbackBitmap (a noisy gradient with a mirrored
 * tile reflection), then a generated accent gradient with a faded copy of the app banner, icon or
 * badge. Bundled drawable lookups share one identifier cache keyed by a sanitized package name,
 * and misses are cached as 0 too. The static targetWidth and targetHeight are rewritten on each
 * uncached createBanner call.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.LruCache;

import java.util.HashMap;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BannerUtils {
    /**
     * Output size of the last uncached createBanner call; it holds 1280x720 until the first such
     * call and is overwritten there before any drawing.
     */
    public static int targetWidth = 1280;
    public static int targetHeight = 720;
    /**
     * Holds up to five finished banners keyed by HomeItem.getKey(); no size function is given, so
     * each entry counts as one whatever its bitmap size. Only createBanner reads and writes it,
     * under the class lock.
     */
    public static final LruCache bitmapCache = new LruCache<>(5);
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Maps a resource name to its drawable id and stores 0 for names that do not exist, so a
     * missing resource is looked up only once; findPrefixedDrawableId and findLogoId share it and
     * synchronize on the map itself.
     */
    public static final HashMap resourceIdCache = new HashMap<>();

    /**
     * Looks up a bundled drawable named a_<prefix>_<package>, where the package is lower-cased and
     * each character outside a-z and 0-9 becomes an underscore; prefix cw with package com.Foo-Bar
     * gives a_cw_com_foo_bar. Returns 0 for a null package or a missing drawable.
     */
    public static int findPrefixedDrawableId(Context context, String prefix, String packageName) {
        if (packageName == null) {
            return 0;
        }
        String key = "a_" + prefix + "_" + packageName.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", "_");
        synchronized (resourceIdCache) {
            Integer cached = (Integer) resourceIdCache.get(key);
            if (cached != null) {
                return cached.intValue();
            }
            // getIdentifier is a slow name-based lookup, which is why its result is cached,
            // including a 0 result.
            int resId = context.getResources().getIdentifier(key, "drawable", context.getPackageName());
            resourceIdCache.put(key, Integer.valueOf(resId));
            return resId;
        }
    }

    /**
     * Draws a logo-on-gradient banner of the given size. The accent comes from a brand_<package>
     * color resource when one exists, otherwise from the badge's softened dominant color or a
     * fixed default. Loading resId can throw, which loadBackground catches.
     */
    public static Bitmap createBrandBitmap(Context context, HomeItem item, int resId, int width, int height) {
        int accent;
        String key = item.packageName.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", "_");
        Resources res = context.getResources();
        int brandId = res.getIdentifier("brand_" + key, "color", context.getPackageName());
        int extracted = 0;
        // The badge is only sampled when no brand color resource exists, so a brand color always
        // wins.
        if (brandId == 0 && item.badge != null) {
            extracted = IconPackUtils.getDominantColor(item.badge);
        }
        float[] hsv = new float[3];
        if (brandId != 0) {
            accent = Build.VERSION.SDK_INT >= 23 ? context.getColor(brandId) : res.getColor(brandId);
        } else {
            accent = -11908532;
        }
        if (extracted != 0) {
            Color.colorToHSV(extracted, hsv);
            // Near-gray badge colors (saturation under 0.15) keep the default accent; otherwise
            // saturation drops to 80% and brightness to 82%, floored at 0.55, so HSV (200, 0.9,
            // 0.5) becomes (200, 0.72, 0.55).
            if (hsv[1] >= 0.15f) {
                hsv[1] = Math.min(1.0f, hsv[1] * 0.8f);
                hsv[2] = Math.min(1.0f, Math.max(0.55f, hsv[2] * 0.82f));
                accent = Color.HSVToColor(hsv);
            }
        }
        boolean dark = AppearancePrefs.isDarkMode(context);
        // Blend the accent 55% towards the light base color
        int bg = Color.rgb(
                Math.round((Color.red(-723723) - Color.red(accent)) * 0.55f + (float) Color.red(accent)),
                Math.round((Color.green(-723723) - Color.green(accent)) * 0.55f + (float) Color.green(accent)),
                Math.round((Color.blue(-723723) - Color.blue(accent)) * 0.55f + (float) Color.blue(accent)));
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(4);
        // Dark mode uses a fixed three-stop gradient that ignores the accent; light mode holds the
        // accent over the top 6%, reaches the blended bg at mid-height and the light base from 86%
        // down.
        if (dark) {
            paint.setShader(new LinearGradient(0.0f, 0.0f, 0.0f, (float) height, new int[]{-11908531, -14277078, -16777216}, new float[]{0.0f, 0.45f, 1.0f}, Shader.TileMode.CLAMP));
        } else {
            paint.setShader(new LinearGradient(0.0f, 0.0f, 0.0f, (float) height, new int[]{accent, accent, bg, -723723, -723723}, new float[]{0.0f, 0.06f, 0.5f, 0.86f, 1.0f}, Shader.TileMode.CLAMP));
        }
        canvas.drawRect(0.0f, 0.0f, (float) width, (float) height, paint);
        Drawable logo = context.getDrawable(resId);
        if (logo != null && logo.getIntrinsicWidth() > 0 && logo.getIntrinsicHeight() > 0) {
            // Fits the logo inside 66% of the width by 26% of the height, keeping its aspect
            // ratio; at 1280x720 a 400x100 logo gets scale min(2.112, 1.872) = 1.872 and is drawn
            // centered at 749x187.
            float scale = Math.min((0.66f * width) / logo.getIntrinsicWidth(), (0.26f * height) / logo.getIntrinsicHeight());
            int logoWidth = Math.round(logo.getIntrinsicWidth() * scale);
            int logoHeight = Math.round(logo.getIntrinsicHeight() * scale);
            int left = (width - logoWidth) / 2;
            int top = (height - logoHeight) / 2;
            if (dark) {
                // In dark mode the logo is first rasterized so its pixels can be inspected and
                // recolored; the light branch draws the drawable straight onto the canvas.
                Bitmap tmp = Bitmap.createBitmap(Math.max(1, logoWidth), Math.max(1, logoHeight), Bitmap.Config.ARGB_8888);
                logo.setBounds(0, 0, logoWidth, logoHeight);
                logo.draw(new Canvas(tmp));
                int[] pixels = new int[logoWidth * logoHeight];
                tmp.getPixels(pixels, 0, logoWidth, 0, 0, logoWidth, logoHeight);
                // A logo that is opaque near its edges carries its own plate and is drawn unchanged
                boolean needsPlate = pixels[((logoHeight / 2) * logoWidth) + (logoWidth / 10)] >>> 24 > 200 && pixels[((logoHeight / 2) * logoWidth) + ((logoWidth * 9) / 10)] >>> 24 > 200 && pixels[((logoHeight / 10) * logoWidth) + (logoWidth / 2)] >>> 24 > 200 && pixels[(((logoHeight * 9) / 10) * logoWidth) + (logoWidth / 2)] >>> 24 > 200;
                if (!needsPlate) {
                    // Lighten dark logo pixels so they stay visible on the dark background
                    for (int i = 0; i < pixels.length; i++) {
                        int px = pixels[i];
                        // A pixel counts as dark when no channel exceeds 90; only its RGB is
                        // replaced and its alpha byte is kept, so soft edges keep their
                        // transparency.
                        if (px >>> 24 != 0 && Math.max((px >> 16) & 255, Math.max((px >> 8) & 255, px & 255)) <= 90) {
                            pixels[i] = (px & -16777216) | 15461360;
                        }
                    }
                }
                tmp.setPixels(pixels, 0, logoWidth, 0, 0, logoWidth, logoHeight);
                canvas.drawBitmap(tmp, (float) left, (float) top, new Paint(2));
                // The temporary raster is only needed for the pixel pass and is released right
                // after drawing.
                tmp.recycle();
            } else {
                logo.setBounds(left, top, left + logoWidth, top + logoHeight);
                logo.draw(canvas);
            }
        }
        return out;
    }

    /**
     * Clamps a pixel width to 1..1920; createBanner uses it to cap the banner width.
     */
    public static int clampWidth(int widthPx) {
        return Math.max(1, Math.min(widthPx, 1920));
    }

    /**
     * Render width of full-screen pictures such as the wallpaper: at most 1280 (a 1920 px screen
     * gives 1280, shown scaled up), at least 1.
     */
    public static int alignSize(int widthPx) {
        return Math.max(1, Math.min(widthPx, 1280));
    }

    /**
     * Returns RGB_565, which takes half the memory of ARGB_8888 but has no alpha, when the system
     * reports a low-RAM device.
     */
    public static Bitmap.Config getBitmapConfig(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
        if (activityManager != null && activityManager.isLowRamDevice()) {
            return Bitmap.Config.RGB_565;
        }
        return Bitmap.Config.ARGB_8888;
    }

    /**
     * Decodes a drawable resource and center-crops it to exactly width x height, returning null if
     * decoding fails. Width and height must be positive because they size the output bitmap.
     */
    public static Bitmap decodeScaledResource(Context context, int resId, int width, int height) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inPreferredConfig = getBitmapConfig(context);
        bounds.inJustDecodeBounds = true;
        // This first pass only reads the image size into bounds; no pixels are allocated.
        BitmapFactory.decodeResource(context.getResources(), resId, bounds);
        bounds.inSampleSize = 1;
        // Doubles the sample size while one more halving still covers the target in both
        // directions; a 3840x2160 image for a 1280x720 target stops at 2 because 3840/4 = 960 is
        // below 1280, so 1920x1080 pixels are decoded.
        while (bounds.outWidth / (bounds.inSampleSize * 2) >= width && bounds.outHeight / (bounds.inSampleSize * 2) >= height) {
            bounds.inSampleSize *= 2;
        }
        bounds.inJustDecodeBounds = false;
        Bitmap raw = BitmapFactory.decodeResource(context.getResources(), resId, bounds);
        if (raw == null) {
            return null;
        }
        Bitmap cropped = Bitmap.createBitmap(width, height, getBitmapConfig(context));
        // Center-crop the decoded image into the target size
        float scale = Math.max((float) width / raw.getWidth(), (float) height / raw.getHeight());
        float targetW = raw.getWidth() * scale;
        float targetH = raw.getHeight() * scale;
        new Canvas(cropped).drawBitmap(raw, (Rect) null, new RectF((width - targetW) / 2.0f, (height - targetH) / 2.0f, (width + targetW) / 2.0f, (height + targetH) / 2.0f), new Paint(6));
        // The intermediate decode is recycled; the caller owns only the cropped bitmap.
        raw.recycle();
        return cropped;
    }

    /**
     * Picks a bundled picture for the item, or null for folders, empty cells or when nothing
     * matches. The order is a cw picture when the shelf is on, a bg picture that has a matching
     * tile drawable (plus a reflection), a branded logo banner on API 24 and up, and finally cw or
     * bg chosen by the shelf content mode.
     */
    public static Bitmap loadBackground(Context context, HomeItem item, int width, int height) {
        if (item.isFolder() || item.isEmptyCell()) {
            return null;
        }
        boolean captureEnabled = AppearancePrefs.isShelfEnabled(context);
        int cwId = 0;
        int logoId = 0;
        String pkg = item.packageName;
        if (captureEnabled) {
            // In dark mode an existing logo takes precedence over the cw picture, so the dark
            // branded banner is built instead.
            if (!AppearancePrefs.isDarkMode(context) || findLogoId(context, pkg) == 0) {
                cwId = findPrefixedDrawableId(context, "cw", pkg);
            }
        }
        if (cwId != 0) {
            return decodeScaledResource(context, cwId, width, height);
        }
        int bgId = findPrefixedDrawableId(context, "bg", pkg);
        // The bg picture is used at this step only when a tile drawable also exists; a bg alone is
        // left for the last step.
        if (bgId != 0 && findPrefixedDrawableId(context, "tile", pkg) != 0) {
            Bitmap bg = decodeScaledResource(context, bgId, width, height);
            if (bg != null && item.badge != null) {
                // The reflection is drawn into the decoded bitmap itself, which is mutable because
                // decodeScaledResource creates it with createBitmap.
                drawReflection(context, new Canvas(bg), item, width, height);
            }
            return bg;
        }
        if (Build.VERSION.SDK_INT >= 24) {
            logoId = findLogoId(context, pkg);
        }
        if (logoId != 0) {
            try {
                // Any runtime failure while building the branded banner, such as an unloadable
                // logo, falls through to the cw/bg lookup below.
                return createBrandBitmap(context, item, logoId, width, height);
            } catch (RuntimeException e) {
            }
        }
        // Off mode tries bg before cw, any other mode cw before bg; with only a bg resource and a
        // mode other than off, primaryId starts as 0 and takes the bg id.
        String shelfMode = AppearancePrefs.getShelfContentMode(context);
        boolean trueSize = AppearancePrefs.isOffMode(shelfMode);
        int primaryId = findPrefixedDrawableId(context, !trueSize ? "cw" : "bg", pkg);
        int secondaryId = findPrefixedDrawableId(context, !trueSize ? "bg" : "cw", pkg);
        if (primaryId == 0) {
            primaryId = secondaryId;
        }
        if (primaryId == 0) {
            return null;
        }
        return decodeScaledResource(context, primaryId, width, height);
    }

    /**
     * Draws the item's tile as a rounded rectangle centered at 50% width and 34% height, then a
     * faded mirror of its lower part just beneath it. The tile is 30% of the width wide and 18% of
     * the width tall, 384x230 on a 1280 wide canvas.
     */
    public static void drawReflection(Context context, Canvas canvas, HomeItem item, int width, int height) {
        float centerX = width / 2.0f;
        float centerY = height * 0.34f;
        int tileWidth = Math.round(width * 0.3f);
        int tileHeight = Math.round(width * 0.18f);
        // For non-folder, non-empty items a failed render is replaced by createPlaceholder, which
        // always returns a bitmap, so the badge branch below is reached only for folders and empty
        // cells.
        Bitmap preview = (item.isFolder() || item.isEmptyCell()) ? null : IconPackUtils.renderTile(context, item, tileWidth, tileHeight, false);
        if (preview == null && !item.isFolder() && !item.isEmptyCell()) {
            preview = createPlaceholder(context, item, tileWidth, tileHeight);
        }
        float previewWidth;
        float previewHeight;
        float radius;
        if (preview != null) {
            previewWidth = preview.getWidth();
            previewHeight = preview.getHeight();
            radius = 0.2f * previewHeight;
        } else {
            Drawable logo = item.badge;
            if (logo == null) {
                return;
            }
            int iconSize = Math.round(height * 0.17f);
            // Drawing a fresh mutable copy keeps setBounds from changing a badge drawable whose
            // state may be shared with other users.
            if (logo.getConstantState() != null) {
                logo = logo.getConstantState().newDrawable().mutate();
            }
            preview = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
            logo.setBounds(0, 0, iconSize, iconSize);
            logo.draw(new Canvas(preview));
            previewWidth = iconSize;
            radius = previewWidth * 0.22f;
            previewHeight = previewWidth;
        }
        Paint iconPaint = new Paint(3);
        // Painting through a BitmapShader lets drawRoundRect show the preview clipped to rounded
        // corners.
        iconPaint.setShader(new BitmapShader(preview, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float left = centerX - (previewWidth / 2.0f);
        float top = centerY - (previewHeight / 2.0f);
        canvas.save();
        canvas.translate(left, top);
        canvas.drawRoundRect(new RectF(0.0f, 0.0f, previewWidth, previewHeight), radius, radius, iconPaint);
        canvas.restore();
        // The reflection covers 42% of the preview height, at least one pixel.
        int refHeight = Math.max(1, Math.round(previewHeight * 0.42f));
        int refWidth = Math.round(previewWidth);
        Bitmap ref = Bitmap.createBitmap(refWidth, refHeight, Bitmap.Config.ARGB_8888);
        Canvas refCanvas = new Canvas(ref);
        refCanvas.save();
        // Translating by the full preview height and flipping vertically maps the preview's bottom
        // edge to the top of ref, so ref holds the lowest 42% of the tile upside down.
        refCanvas.translate(0.0f, previewHeight);
        refCanvas.scale(1.0f, -1.0f);
        refCanvas.drawRoundRect(new RectF(0.0f, 0.0f, previewWidth, previewHeight), radius, radius, iconPaint);
        refCanvas.restore();
        int[] refPixels = new int[refWidth * refHeight];
        ref.getPixels(refPixels, 0, refWidth, 0, 0, refWidth, refHeight);
        Random rng = new Random(11L);
        // Fade the mirrored image out with a smoothstep curve, dithered by a fixed-seed random
        for (int y = 0; y < refHeight; y++) {
            float fade = 1.0f - (float) y / refHeight;
            // alpha is the smoothstep of fade scaled to a peak of 0.22: the top row keeps 22% of
            // the source alpha, the row halfway down 11%, falling toward 0 at the bottom.
            float alpha = (3.0f - fade * 2.0f) * (fade * 0.22f * fade);
            for (int x = 0; x < refWidth; x++) {
                int idx = (y * refWidth) + x;
                int px = refPixels[idx];
                // Adding a random value in [0, 1) before truncating rounds each alpha up or down
                // at random, so an opaque top-row pixel at 255 x 0.22 = 56.1 becomes 56 or 57; px
                // & 16777215 keeps the RGB bytes. The fixed seed gives the same pattern on every
                // call.
                refPixels[idx] = (Math.min(255, (int) (rng.nextFloat() + (px >>> 24) * alpha)) << 24) | (px & 16777215);
            }
        }
        ref.setPixels(refPixels, 0, refWidth, 0, 0, refWidth, refHeight);
        // The reflection starts a gap of 0.7% of the canvas height below the tile.
        canvas.drawBitmap(ref, left, height * 0.007f + (top + previewHeight), new Paint(2));
        ref.recycle();
        // The preview is treated as owned by this method and recycled, whether it came from
        // renderTile, createPlaceholder or the badge branch.
        preview.recycle();
    }

    /**
     * Returns the average color of the outer two-pixel border after drawing the drawable over
     * opaque black at 32x18, so transparent areas count as black. Rows 0, 1, 16 and 17 give 128
     * samples and columns 0, 1, 30 and 31 over rows 2 to 15 give 56 more, 184 in all, each counted
     * once.
     */
    public static int averageColor(Drawable drawable) {
        // Without a constant state the drawable itself is resized; its previous bounds are
        // restored after drawing in either case.
        Drawable work = drawable.getConstantState() != null ? drawable.getConstantState().newDrawable().mutate() : drawable;
        Rect originalBounds = new Rect(work.getBounds());
        Bitmap sample = Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(sample);
        canvas.drawColor(-16777216);
        work.setBounds(0, 0, 32, 18);
        work.draw(canvas);
        work.setBounds(originalBounds);
        long red = 0;
        long green = 0;
        long blue = 0;
        int count = 0;
        // Average the two-pixel border of the sample
        for (int x = 0; x < 32; x++) {
            for (int y : new int[]{0, 1, 16, 17}) {
                int pixel = sample.getPixel(x, y);
                red += Color.red(pixel);
                green += Color.green(pixel);
                blue += Color.blue(pixel);
                count++;
            }
        }
        for (int y2 = 2; y2 < 16; y2++) {
            for (int x2 : new int[]{0, 1, 30, 31}) {
                int pixel2 = sample.getPixel(x2, y2);
                red += Color.red(pixel2);
                green += Color.green(pixel2);
                blue += Color.blue(pixel2);
                count++;
            }
        }
        sample.recycle();
        return Color.rgb((int) (red / count), (int) (green / count), (int) (blue / count));
    }

    /**
     * Builds a tile-sized picture filled with the source's border color and showing the source,
     * which is the app banner, else the item icon, else the badge. Sizes below 1 still yield a 1x1
     * bitmap, and an item with no drawable gets a plain fixed-color fill.
     */
    public static Bitmap createPlaceholder(Context context, HomeItem item, int width, int height) {
        Drawable banner = item.isFolder() ? null : getBannerDrawable(context, item);
        Drawable icon = item.icon;
        Drawable source = banner != null ? banner : icon != null ? icon : item.badge;
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), getBitmapConfig(context));
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(source != null ? averageColor(source) : -13882322);
        if (source == null) {
            return bmp;
        }
        Drawable logoToDraw = source;
        if (logoToDraw.getConstantState() != null) {
            logoToDraw = logoToDraw.getConstantState().newDrawable().mutate();
        }
        // A banner or icon covers the whole bitmap, center-cropped, and one without an intrinsic
        // size is treated as 16x9; a 160x90 banner in a 384x230 tile gets scale max(2.4, 2.556)
        // and bounds 408x230, overhanging 12 px on each side.
        if (banner != null || icon != null) {
            float srcWidth = logoToDraw.getIntrinsicWidth() > 0 ? logoToDraw.getIntrinsicWidth() : 16.0f;
            float srcHeight = logoToDraw.getIntrinsicHeight() > 0 ? logoToDraw.getIntrinsicHeight() : 9.0f;
            float scale = Math.max(width / srcWidth, height / srcHeight);
            int drawWidth = (int) (srcWidth * scale);
            int drawHeight = (int) (srcHeight * scale);
            logoToDraw.setBounds((width - drawWidth) / 2, (height - drawHeight) / 2, (width + drawWidth) / 2, (height + drawHeight) / 2);
        } else {
            // A badge alone is drawn as a centered square one third of the height, 76 px in a 230
            // px tall tile.
            int size = height / 3;
            logoToDraw.setBounds((width - size) / 2, (height - size) / 2, (width + size) / 2, (height + size) / 2);
        }
        logoToDraw.draw(canvas);
        return bmp;
    }

    /**
     * Moves each channel the given fraction of the way toward 255, truncating; with amount 0.12 a
     * channel of 100 becomes 100 + (int)(155 x 0.12) = 118. Color.rgb makes the result opaque.
     */
    public static int lightenColor(float amount, int color) {
        return Color.rgb(Color.red(color) + ((int) ((255 - Color.red(color)) * amount)), Color.green(color) + ((int) ((255 - Color.green(color)) * amount)), Color.blue(color) + ((int) ((255 - Color.blue(color)) * amount)));
    }

    /**
     * Same cached lookup as findPrefixedDrawableId, but for a drawable named logo_<package>; its
     * keys cannot collide with the a_ prefixed ones.
     */
    public static int findLogoId(Context context, String packageName) {
        if (packageName == null) {
            return 0;
        }
        String key = "logo_" + packageName.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", "_");
        synchronized (resourceIdCache) {
            Integer cached = (Integer) resourceIdCache.get(key);
            if (cached != null) {
                return cached.intValue();
            }
            int resId = context.getResources().getIdentifier(key, "drawable", context.getPackageName());
            resourceIdCache.put(key, Integer.valueOf(resId));
            return resId;
        }
    }

    /**
     * Draws a top-to-bottom gradient from the badge's dominant color to a fixed end color, adds
     * noise, then the tile reflection. No badge, a zero dominant color or saturation under 0.15
     * selects the same default accent that createBrandBitmap uses.
     */
    public static Bitmap createFallbackBitmap(Context context, HomeItem item, int width, int height) {
        int tint = item.badge != null ? IconPackUtils.getDominantColor(item.badge) : 0;
        float[] hsv = new float[3];
        Color.colorToHSV(tint, hsv);
        int tint2 = (tint == 0 || hsv[1] < 0.15f) ? -11908532 : tint;
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(4);
        // OR-ing with the alpha mask forces the start color opaque even if the dominant color
        // carried transparency.
        paint.setShader(new LinearGradient(0.0f, 0.0f, 0.0f, (float) height, tint2 | -16777216, -1, Shader.TileMode.CLAMP));
        canvas.drawRect(0.0f, 0.0f, (float) width, (float) height, paint);
        int[] pixels = new int[width * height];
        out.getPixels(pixels, 0, width, 0, 0, width, height);
        // Add slight noise to avoid gradient banding
        Random rng = new Random(7);
        for (int i = 0; i < pixels.length; i++) {
            // Each pixel gets one offset of -1, 0 or +1 applied to all three channels, clamped to
            // 0..255, with alpha forced opaque; seed 7 makes the noise identical on every call.
            int noise = rng.nextInt(3) - 1;
            int px = pixels[i];
            pixels[i] = (-16777216) | (Math.max(0, Math.min(255, ((px >> 16) & 255) + noise)) << 16) | (Math.max(0, Math.min(255, ((px >> 8) & 255) + noise)) << 8) | Math.max(0, Math.min(255, (px & 255) + noise));
        }
        out.setPixels(pixels, 0, width, 0, 0, width, height);
        drawReflection(context, canvas, item, width, height);
        return out;
    }

    /**
     * Returns the item's banner, building and caching it under item.getKey() on a miss. The whole
     * method holds the class lock, so two calls cannot interleave their writes to targetWidth,
     * targetHeight and the cache.
     */
    public static synchronized Bitmap createBanner(Context context, HomeItem item, int accent) {
        Bitmap base;
        String key = item.getKey();
        Bitmap cached = (Bitmap) bitmapCache.get(key);
        if (cached != null) {
            return cached;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The larger display side becomes the width, so a portrait display still gives a landscape
        // banner with the display's ratio; 2160x3840 gives 1920 wide and round(1920 / 3840 x 2160)
        // = 1080 high.
        int landscapeWidth = Math.max(metrics.widthPixels, metrics.heightPixels);
        int landscapeHeight = Math.min(metrics.widthPixels, metrics.heightPixels);
        targetWidth = clampWidth(landscapeWidth);
        targetHeight = Math.round((float) targetWidth / landscapeWidth * landscapeHeight);
        // Non-folder items with a badge skip bundled pictures and use the fallback gradient; the
        // rest go to loadBackground, which returns null at once for folders and empty cells, so
        // only non-folder items without a badge can get a bundled picture here.
        if (!item.isFolder() && !item.isEmptyCell() && item.badge != null) {
            base = null;
        } else {
            base = loadBackground(context, item, targetWidth, targetHeight);
        }
        if (base != null) {
            Bitmap result = BitmapUtils.prepareForCache(base);
            bitmapCache.put(key, result);
            return result;
        }
        if (!item.isFolder() && !item.isEmptyCell() && item.badge != null) {
            try {
                Bitmap result2 = BitmapUtils.prepareForCache(createFallbackBitmap(context, item, targetWidth, targetHeight));
                bitmapCache.put(key, result2);
                return result2;
            } catch (RuntimeException e) {
            }
        }
        Drawable banner = item.isFolder() ? null : getBannerDrawable(context, item);
        Drawable iconDrawable = banner != null ? banner : item.icon != null ? item.icon : item.badge;
        if (iconDrawable != null) {
            // The accent argument is only used when the item has no banner, icon or badge;
            // otherwise that drawable's border average replaces it.
            accent = averageColor(iconDrawable);
        }
        Bitmap bmp = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint(7);
        if (AppearancePrefs.isDarkMode(context)) {
            paint.setShader(new LinearGradient(0.0f, 0.0f, 0.0f, (float) targetHeight, -11908531, -16777216, Shader.TileMode.CLAMP));
            canvas.drawRect(0.0f, 0.0f, (float) targetWidth, (float) targetHeight, paint);
        } else {
            // Light mode runs from the accent lightened 12% at the top to the accent at 18% of
            // each channel at the bottom, then overlays a radial glow centered at half width and
            // 30% height with radius 60% of the width, fading from a 35% lightened accent with a
            // fixed partial alpha to fully transparent.
            int darkAccent = Color.rgb((int) (Color.red(accent) * 0.18f), (int) (Color.green(accent) * 0.18f), (int) (Color.blue(accent) * 0.18f));
            paint.setShader(new LinearGradient(0.0f, 0.0f, 0.0f, (float) targetHeight, lightenColor(0.12f, accent), darkAccent, Shader.TileMode.CLAMP));
            canvas.drawRect(0.0f, 0.0f, (float) targetWidth, (float) targetHeight, paint);
            paint.setShader(new RadialGradient(targetWidth * 0.5f, targetHeight * 0.3f, targetWidth * 0.6f, (lightenColor(0.35f, accent) & 16777215) | 1711276032, accent & 16777215, Shader.TileMode.CLAMP));
            canvas.drawRect(0.0f, 0.0f, (float) targetWidth, (float) targetHeight, paint);
        }
        if (iconDrawable != null) {
            int logoWidth = (int) (targetWidth * 0.5f);
            if (iconDrawable instanceof BitmapDrawable) {
                // A bitmap banner is not stretched past 1.5 times its pixel width, but the logo
                // stays between 34% and 50% of the banner width; at 1920 a 320 px bitmap gives
                // min(960, 480) = 480, raised to 652.
                logoWidth = Math.max((int) (targetWidth * 0.34f), Math.min(logoWidth, (int) (((BitmapDrawable) iconDrawable).getBitmap().getWidth() * 1.5f)));
            }
            // The logo area is always 16:9.
            int logoHeight = (int) ((logoWidth * 9.0f) / 16.0f);
            Bitmap logo = Bitmap.createBitmap(logoWidth, logoHeight, Bitmap.Config.ARGB_8888);
            Canvas logoCanvas = new Canvas(logo);
            Drawable logoToDraw = iconDrawable;
            if (logoToDraw.getConstantState() != null) {
                logoToDraw = logoToDraw.getConstantState().newDrawable().mutate();
            }
            // A banner or icon fills the 16:9 area; a badge alone is drawn as a centered square
            // 60% of the area's height.
            if (banner != null || item.icon != null) {
                logoToDraw.setBounds(0, 0, logoWidth, logoHeight);
            } else {
                int drawWidth = (int) (logoHeight * 0.6f);
                logoToDraw.setBounds((logoWidth - drawWidth) / 2, (logoHeight - drawWidth) / 2, (logoWidth + drawWidth) / 2, (logoHeight + drawWidth) / 2);
            }
            logoToDraw.draw(logoCanvas);
            // Fade the logo edges out horizontally and vertically
            Paint mask = new Paint(1);
            // DST_IN scales the logo's existing alpha by the mask's alpha, so the first pass ramps
            // the left and right 20% to transparent and the second the top and bottom 24%.
            mask.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            mask.setShader(new LinearGradient(0.0f, 0.0f, logoWidth, 0.0f, new int[]{0, -16777216, -16777216, 0}, new float[]{0.0f, 0.2f, 0.8f, 1.0f}, Shader.TileMode.CLAMP));
            logoCanvas.drawRect(0.0f, 0.0f, logoWidth, logoHeight, mask);
            mask.setShader(new LinearGradient(0.0f, 0.0f, 0.0f, logoHeight, new int[]{0, -16777216, -16777216, 0}, new float[]{0.0f, 0.24f, 0.76f, 1.0f}, Shader.TileMode.CLAMP));
            logoCanvas.drawRect(0.0f, 0.0f, logoWidth, logoHeight, mask);
            float left = (targetWidth - logoWidth) / 2.0f;
            // The logo is centered horizontally with its middle at 34% of the height, the same
            // line drawReflection uses for its tile.
            float top = ((float) targetHeight * 0.34f) - (logoHeight / 2.0f);
            canvas.drawBitmap(logo, (Rect) null, new RectF(left, top, left + logoWidth, top + logoHeight), new Paint(2));
            logo.recycle();
        }
        // A top shade over the first 20% of the height fades from a fixed translucent color to
        // transparent.
        paint.setShader(new LinearGradient(0.0f, 0.0f, 0.0f, targetHeight * 0.2f, 1493172224, 0, Shader.TileMode.CLAMP));
        canvas.drawRect(0.0f, 0.0f, (float) targetWidth, targetHeight * 0.2f, paint);
        // The rect spans the full height, but the clamped gradient is transparent above 55% of the
        // height, so only the lower part is shaded.
        paint.setShader(new LinearGradient(0.0f, targetHeight * 0.55f, 0.0f, (float) targetHeight, 0, -1728053248, Shader.TileMode.CLAMP));
        canvas.drawRect(0.0f, 0.0f, (float) targetWidth, (float) targetHeight, paint);
        // On API 28 and up the result is copied to a hardware bitmap, which stays in graphics
        // memory and cannot be drawn into or read pixel by pixel; older versions use the
        // RAM-dependent config. The mutable source is recycled after the copy.
        Bitmap result3 = bmp.copy(Build.VERSION.SDK_INT >= 28 ? Bitmap.Config.HARDWARE : getBitmapConfig(context), false);
        bmp.recycle();
        bitmapCache.put(key, result3);
        return result3;
    }

    /**
     * Returns the activity's banner, falling back to the application's banner, requested at 640
     * dpi density; returns null when neither is set or any lookup throws, for example for an
     * unknown component.
     */
    public static Drawable getBannerDrawable(Context context, HomeItem item) {
        try {
            PackageManager pm = context.getPackageManager();
            ActivityInfo info = pm.getActivityInfo(item.componentName, 0);
            int bannerResId = info.banner != 0 ? info.banner : info.applicationInfo.banner;
            if (bannerResId == 0) {
                return null;
            }
            return pm.getResourcesForApplication(info.applicationInfo).getDrawableForDensity(bannerResId, 640, null);
        } catch (Exception e) {
            return null;
        }
    }
}
