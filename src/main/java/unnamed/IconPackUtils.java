/*
 * Renders fixed-size launcher tiles as bitmaps for home items and caches them in memory and on
 * disk. A tile can come from a user-supplied banner, from drawables bundled with the app, from an
 * icon pack's mapped drawable, or from the app's own activity icon. getTileBitmap builds a cache
 * key and tries loadTile, which checks memory and then the disk file. On a miss it calls
 * renderTile, which picks one drawing path using pixel-sampling helpers such as getBorderColor,
 * getSolidBackgroundColor and getDominantColor. Every drawing helper reads the static darkMode,
 * iconWidth and iconHeight, which renderTile sets under a class lock, so calling a create method
 * directly uses whatever size was set last.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Xml;

import com.elsano.tvos.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Every member is static, so the class is used only through its static methods and shared state.
 */
public abstract class IconPackUtils {

    /**
     * listIconPacks queries each of these actions in order, and any package with an activity that
     * handles one of them counts as an icon pack.
     */
    public static final String[] themeIntentActions = {
            "org.adw.launcher.THEMES",
            "com.novalauncher.THEME",
            "com.teslacoilsw.launcher.THEME",
            "com.gau.go.launcherex.theme",
            "com.fede.launcher.THEME_ICONPACK",
            "com.anddoes.launcher.THEME"
    };

    /**
     * Maps "package/class" keys, and bare package keys as a fallback, to drawable resource names
     * for the pack named in appFilterPackage; null means nothing is loaded, and setIconPack resets
     * it to null.
     */
    public static HashMap appFilterMap;
    /**
     * loadThemedIcon reparses the appfilter whenever the requested pack differs from this one, so
     * only one pack's map is held at a time.
     */
    public static String appFilterPackage;
    /**
     * When true, drawShadeOverlay does nothing and createTile skips its sheen over adaptive
     * backgrounds; renderTile overwrites it before each render.
     */
    public static boolean darkMode;
    /**
     * Tile size in pixels, read by every drawing helper; renderTile replaces these defaults under
     * the class lock before drawing.
     */
    public static int iconWidth = 400;
    public static int iconHeight = 240;
    /**
     * In-memory tile store shared by loadTile and getTileBitmap; setIconPack empties it so tiles
     * from the old pack are not reused.
     */
    public static final BitmapCache tileCache = new BitmapCache(12 * 1024 * 1024, 0);
    /**
     * Versioned cache directory, created lazily by getTileFile; it stays null until the first
     * call.
     */
    public static File tileCacheDir;
    /**
     * A single thread, so disk writes and directory cleanup run one at a time in the order they
     * are submitted.
     */
    public static final ExecutorService diskExecutor = Executors.newSingleThreadExecutor();
    /**
     * Luminance cutoffs on getLuminance's 0–255 scale: a background above 200 counts as light, and
     * on a light background any gray pixel above 120 is treated as part of the background.
     */
    private static final float BRIGHT_LUM_THRESHOLD = 200f;
    private static final float MUTED_LUM_THRESHOLD = 120f;

    /**
     * Fills the whole tile with a vertical three-stop gradient centred on the color. Near-white
     * input (saturation below 0.12, value above 0.85) gets a white top, the color darkened to 95%
     * in the middle and to 74% at the bottom, so white still shows shading. Other colors get a
     * paler top (saturation ×0.82, value ×1.18 + 0.1, capped at 1) and a half-value bottom. For
     * example, value 0.5 gives 0.69 at the top and 0.25 at the bottom.
     */
    public static void drawColorGradient(Canvas canvas, Paint paint, int color) {
        int top, bottom;
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        if (hsv[1] < 0.12f && hsv[2] > 0.85f) {
            int fill = Color.HSVToColor(new float[]{hsv[0], hsv[1], hsv[2] * 0.95f});
            int edge = Color.HSVToColor(new float[]{hsv[0], hsv[1], hsv[2] * 0.74f});
            top = 0xFFFFFFFF;
            bottom = edge;
            color = fill;
        } else {
            float[] t = hsv.clone();
            float[] b = hsv.clone();
            t[1] *= 0.82f;
            t[2] = Math.min(1f, hsv[2] * 1.18f + 0.1f);
            b[2] = hsv[2] * 0.5f;
            top = Color.HSVToColor(t);
            bottom = Color.HSVToColor(b);
        }
        paint.setShader(new LinearGradient(0, 0, 0, iconHeight,
                new int[]{top, color, bottom},
                new float[]{0.0f, 0.5f, 1.0f},
                Shader.TileMode.CLAMP));
        paint.setDither(true);
        canvas.drawRect(0, 0, iconWidth, iconHeight, paint);
        // Clears the shader so the caller can reuse the same paint for later plain draws.
        paint.setShader(null);
    }

    /**
     * Checks memory first, then decodes the PNG at the path getTileFile gives for the key. A disk
     * hit is put back into memory, so the next call skips decoding. It returns null when neither
     * store has the tile, and any exception from the file lookup is swallowed.
     */
    public static Bitmap loadTile(Context context, String key) {
        Bitmap b = (Bitmap) tileCache.get(key);
        if (b == null) {
            try {
                File f = getTileFile(context, key);
                if (f.exists()) {
                    b = BitmapFactory.decodeFile(f.getPath());
                }
            } catch (Exception ignored) {
            }
            if (b != null) {
                tileCache.put(key, b);
            }
        }
        return b;
    }

    /**
     * With themed set, icon is cast to AdaptiveIconDrawable, so callers must pass
     * isAdaptiveIcon(icon) there. Otherwise it tries four layouts in order: a solid inner color
     * with the icon zoomed over it, stretched edges for framed icons whose top and bottom differ,
     * a gradient from the border color, and a tinted fallback that also covers a null icon.
     */
    public static Bitmap createTile(Drawable icon, int fallbackColor, boolean themed) {
        Bitmap output = Bitmap.createBitmap(iconWidth, iconHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        if (themed) {
            AdaptiveIconDrawable adaptive = (AdaptiveIconDrawable) icon;
            Drawable background = adaptive.getBackground();
            if (background != null) {
                // The background layer is drawn at 1.5 times the longer side so it bleeds past
                // every edge. For 400×240 that gives size 600 and bounds (-100,-180)-(500,420).
                int size = (Math.max(iconWidth, iconHeight) * 3) / 2;
                background.setBounds((iconWidth - size) / 2, (iconHeight - size) / 2,
                        (iconWidth + size) / 2, (iconHeight + size) / 2);
                background.draw(canvas);
                // The sheen is applied only in light mode, and only over a real adaptive
                // background, not over the fallback gradient.
                if (!darkMode) {
                    paint.setShader(new LinearGradient(0, 0, 0, iconHeight,
                            new int[]{0x2EFFFFFF, 0x00000000, 0x66000000},
                            new float[]{0.0f, 0.5f, 1.0f},
                            Shader.TileMode.CLAMP));
                    canvas.drawRect(0, 0, iconWidth, iconHeight, paint);
                }
                paint.setShader(null);
            } else {
                drawTintedBackground(canvas, paint, fallbackColor);
            }
            drawShadeOverlay(canvas, paint);
            Drawable foreground = adaptive.getForeground();
            if (foreground != null) drawIconFitted(canvas, foreground, 0);
        } else {
            // A border of 0 means the icon's edge samples are not opaque. The solid-color probe
            // runs only in that case, and only for icons that are not wide.
            int border = icon != null ? getBorderColor(icon) : 0;
            int solid = border == 0 && icon != null && !isWideDrawable(icon)
                    ? getSolidBackgroundColor(icon) : 0;
            if (solid != 0) {
                canvas.drawColor(solid);
                // The icon is drawn at 112% of the tile height, centred, so its own inner
                // background meets the solid fill. At height 240 the icon is 268 px square.
                int zoom = (int) (iconHeight * 1.12f);
                Drawable d = icon.getConstantState() != null
                        ? icon.getConstantState().newDrawable().mutate() : icon;
                d.setBounds((iconWidth - zoom) / 2, (iconHeight - zoom) / 2,
                        (iconWidth + zoom) / 2, (iconHeight + zoom) / 2);
                d.draw(canvas);
                drawShadeOverlay(canvas, paint);
            } else if (border != 0 && hasContrastingEdges(icon)) {
                int size = iconHeight;
                Bitmap src = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                Drawable d = icon.getConstantState() != null
                        ? icon.getConstantState().newDrawable().mutate() : icon;
                d.setBounds(0, 0, size, size);
                d.draw(new Canvas(src));
                int band = Math.max(2, size / 24);
                Bitmap left = Bitmap.createScaledBitmap(
                        Bitmap.createBitmap(src, 0, 0, band, size), 1, size, true);
                Bitmap right = Bitmap.createScaledBitmap(
                        Bitmap.createBitmap(src, size - band, 0, band, size), 1, size, true);
                Paint edge = new Paint(Paint.FILTER_BITMAP_FLAG);
                float left2 = (iconWidth - size) / 2f;
                // Each side rect overlaps the centre square by one pixel, so no gap shows where
                // the stretched edge meets the icon.
                canvas.drawBitmap(left, null, new RectF(0, 0, left2 + 1, iconHeight), edge);
                canvas.drawBitmap(right, null, new RectF(left2 + size - 1, 0, iconWidth, iconHeight), edge);
                canvas.drawBitmap(src, left2, 0, edge);
                src.recycle();
                drawShadeOverlay(canvas, paint);
            } else if (border != 0) {
                drawColorGradient(canvas, paint, border);
                drawShadeOverlay(canvas, paint);
                drawIconFitted(canvas, icon, border);
            } else {
                drawTintedBackground(canvas, paint, fallbackColor);
                drawShadeOverlay(canvas, paint);
                if (icon != null) drawIconFitted(canvas, icon, 0);
            }
        }
        return output;
    }

    /**
     * Scales the drawable to cover the tile, taking the larger of the two ratios, then centres it
     * and lets the overflow be cropped. For an 800×400 drawable in 400×240, scale = max(0.5, 0.6)
     * = 0.6, giving 480×240 with its left edge at -40.
     */
    public static Bitmap createFilledTile(Drawable letterWide) {
        Bitmap output = Bitmap.createBitmap(iconWidth, iconHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        float scale = Math.max(iconWidth / (float) letterWide.getIntrinsicWidth(),
                iconHeight / (float) letterWide.getIntrinsicHeight());
        int dw = Math.round(letterWide.getIntrinsicWidth() * scale);
        int dh = Math.round(letterWide.getIntrinsicHeight() * scale);
        // Drawing a fresh copy from the constant state keeps the bounds and filter changes off the
        // caller's drawable; without a constant state the original is drawn directly.
        Drawable d = letterWide.getConstantState() != null
                ? letterWide.getConstantState().newDrawable().mutate() : letterWide;
        d.setBounds((iconWidth - dw) / 2, (iconHeight - dh) / 2,
                (iconWidth + dw) / 2, (iconHeight + dh) / 2);
        d.setFilterBitmap(true);
        d.draw(canvas);
        drawShadeOverlay(canvas, new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG));
        return output;
    }

    /**
     * Falls back to "tvos" when nothing is saved. renderTile treats "original" and "tvos"
     * specially and treats any other value as an icon-pack package name.
     */
    public static String getIconPack(Context context) {
        return context.getSharedPreferences("iconpack", Context.MODE_PRIVATE)
                .getString("pack", "tvos");
    }

    /**
     * Persists the choice and then invalidates everything built from the old pack: memory tiles,
     * the parsed appfilter map, and, through a background task on diskExecutor, the tile directory
     * once it exists.
     */
    public static void setIconPack(Context context, String packageName) {
        context.getSharedPreferences("iconpack", Context.MODE_PRIVATE)
                .edit().putString("pack", packageName).apply();
        tileCache.evictAll();
        if (tileCacheDir != null) diskExecutor.execute(new AnimTask(1, tileCacheDir));
        appFilterMap = null;
    }

    /**
     * Clamps the accent's value to at least 0.35 so a very dark accent still produces a visible
     * gradient; for example, value 0.1 becomes 0.35.
     */
    public static void drawTintedBackground(Canvas canvas, Paint paint, int accent) {
        float[] hsv = new float[3];
        Color.colorToHSV(accent, hsv);
        hsv[2] = Math.min(1f, Math.max(0.35f, hsv[2]));
        drawColorGradient(canvas, paint, Color.HSVToColor(hsv));
    }

    /**
     * In light mode it adds a white highlight that fades out over the top 55% and a faint dark
     * fade over the bottom 45%. It leaves the paint's shader cleared when done.
     */
    public static void drawShadeOverlay(Canvas canvas, Paint paint) {
        if (darkMode) return;
        paint.setShader(new LinearGradient(0, 0, 0, iconHeight * 0.55f,
                0x38FFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, iconWidth, iconHeight * 0.55f, paint);
        paint.setShader(new LinearGradient(0, iconHeight * 0.55f, 0, iconHeight,
                0x00000000, 0x14000000, Shader.TileMode.CLAMP));
        canvas.drawRect(0, iconHeight * 0.55f, iconWidth, iconHeight, paint);
        paint.setShader(null);
    }

    /**
     * Reuses the cached appfilter map when it belongs to this pack and reparses otherwise. It
     * tries the exact component key first, then the package-only fallback, and resolves the name
     * as a drawable in the pack at density 640. It returns null on any failure, including a pack
     * that is not installed.
     */
    public static Drawable loadThemedIcon(Context context, String packageName, ComponentName componentName) {
        try {
            Resources iconpackResources = context.getPackageManager().getResourcesForApplication(packageName);
            HashMap map = appFilterMap;
            if (map == null || !packageName.equals(appFilterPackage)) {
                map = parseAppFilter(iconpackResources, packageName);
                appFilterMap = map;
                appFilterPackage = packageName;
            }
            // The key format matches what parseAppFilter stores: package, a slash, then the fully
            // qualified class name.
            String name = (String) map.get(componentName.getPackageName() + "/" + componentName.getClassName());
            if (name == null) name = (String) map.get(componentName.getPackageName());
            if (name != null) {
                int id = iconpackResources.getIdentifier(name, "drawable", packageName);
                if (id != 0) return iconpackResources.getDrawableForDensity(id, 640, null);
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Reads res/xml/appfilter if the pack has it, and otherwise assets/appfilter.xml; a missing
     * asset throws IOException to the caller. Each item whose component is written as
     * ComponentInfo{pkg/cls} maps to its drawable attribute. Items without both attributes or
     * without a slash are skipped.
     */
    public static HashMap parseAppFilter(Resources iconpackResources, String packageName)
            throws IOException, XmlPullParserException {
        HashMap map = new HashMap();
        int resId = iconpackResources.getIdentifier("appfilter", "xml", packageName);
        XmlPullParser parser;
        InputStream assetStream = null;
        if (resId != 0) {
            parser = iconpackResources.getXml(resId);
        } else {
            assetStream = iconpackResources.getAssets().open("appfilter.xml");
            parser = Xml.newPullParser();
            parser.setInput(assetStream, "UTF-8");
        }
        try {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT;
                 event = parser.next()) {
                if (event != XmlPullParser.START_TAG || !"item".equals(parser.getName())) {
                    continue;
                }
                String component = parser.getAttributeValue(null, "component");
                String drawable = parser.getAttributeValue(null, "drawable");
                if (component == null || drawable == null) continue;
                if (!component.startsWith("ComponentInfo{")) continue;
                // The prefix is 14 characters long, and the last character, the closing brace, is
                // dropped. For example, "ComponentInfo{a.b/.Main}" yields "a.b/.Main".
                String comp = component.substring(14, component.length() - 1);
                int slash = comp.indexOf('/');
                if (slash < 0) continue;
                String pkg = comp.substring(0, slash);
                String cls = comp.substring(slash + 1);
                // A class starting with a dot is relative to its package, so ".Main" in package
                // a.b becomes "a.b.Main", matching ComponentName.getClassName().
                if (cls.startsWith(".")) cls = pkg + cls;
                map.put(pkg + "/" + cls, drawable);
                // Only the first item seen for a package becomes that package's fallback, and
                // later items do not replace it.
                if (!map.containsKey(pkg)) map.put(pkg, drawable);
            }
        } finally {
            // Runs even when parsing throws, so the resource parser or the asset stream is always
            // released.
            if (parser instanceof XmlResourceParser) {
                ((XmlResourceParser) parser).close();
            }
            if (assetStream != null) {
                assetStream.close();
            }
        }
        return map;
    }

    public static boolean isAdaptiveIcon(Drawable d) {
        // AdaptiveIconDrawable exists only from API 26, so the version is checked before the type
        // test.
        return Build.VERSION.SDK_INT >= 26 && d instanceof AdaptiveIconDrawable;
    }

    public static boolean isWideDrawable(Drawable d) {
        // Counts as wide when the width exceeds 1.3 times the height. Drawables without intrinsic
        // size report -1 and count as not wide. For example, 320×180 is wide because 320 > 234.
        int w = d.getIntrinsicWidth(), h = d.getIntrinsicHeight();
        return w > 0 && h > 0 && w > h * 1.3f;
    }

    /**
     * In themed mode it draws a fixed dark gradient in place of the accent. The banner is then
     * fitted inside the tile, keeping its aspect ratio and centred, so bars of the background can
     * show. For a 1280×720 banner in 400×240, scale = min(0.3125, 0.333), giving 400×225 at y 7.
     */
    public static Bitmap createBitmapTile(BitmapDrawable banner, int accent, boolean themed) {
        Bitmap output = Bitmap.createBitmap(iconWidth, iconHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        if (themed) {
            paint.setShader(new LinearGradient(0, 0, 0, iconHeight,
                    0xFF343437, 0xFF0A0A0B, Shader.TileMode.CLAMP));
            canvas.drawRect(0, 0, iconWidth, iconHeight, paint);
            paint.setShader(null);
        } else {
            drawTintedBackground(canvas, paint, accent);
        }
        // The floor of 1 avoids division by zero for drawables that report no intrinsic size.
        int bw = Math.max(1, banner.getIntrinsicWidth());
        int bh = Math.max(1, banner.getIntrinsicHeight());
        float scale = Math.min(iconWidth / (float) bw, iconHeight / (float) bh);
        int dw = Math.round(bw * scale);
        int dh = Math.round(bh * scale);
        Drawable d = banner.getConstantState() != null
                ? banner.getConstantState().newDrawable().mutate() : banner;
        d.setBounds((iconWidth - dw) / 2, (iconHeight - dh) / 2,
                (iconWidth + dw) / 2, (iconHeight + dh) / 2);
        d.setFilterBitmap(true);
        d.draw(canvas);
        drawShadeOverlay(canvas, paint);
        return output;
    }

    public static int getLuminance(int color) {
        // Uses Rec. 709 luma weights on 0–255 channels and ignores alpha; pure green gives 182.
        return (int) (0.2126f * ((color >> 16) & 0xFF)
                + 0.7152f * ((color >> 8) & 0xFF)
                + 0.0722f * (color & 0xFF));
    }

    public static boolean isGrayscale(int c) {
        int r = (c >> 16) & 0xFF, g = (c >> 8) & 0xFF, b = c & 0xFF;
        // A color counts as gray when its channel spread is under 24; for example (200,190,180)
        // has spread 20 and is gray.
        return Math.max(r, Math.max(g, b)) - Math.min(r, Math.min(g, b)) < 24;
    }

    /**
     * Renders the icon into a square scratch bitmap of side clamp(2 × iconHeight, 384, 1024),
     * which is 480 at height 240. It then cleans the pixels, finds the bounding box of the visible
     * content, and draws only that box centred at a size set by the three limits below. A non-zero
     * background is the color to knock out of the icon's edges.
     */
    public static void drawIconFitted(Canvas canvas, Drawable icon, int background) {
        int ss = Math.max(384, Math.min(1024, iconHeight * 2));
        Bitmap bmp = Bitmap.createBitmap(ss, ss, Bitmap.Config.ARGB_8888);
        Drawable d = icon.getConstantState() != null
                ? icon.getConstantState().newDrawable().mutate() : icon;
        int iw = d.getIntrinsicWidth(), ih = d.getIntrinsicHeight();
        // Non-square drawables keep their aspect ratio inside the square. For example, 200×100 at
        // ss 480 gets bounds (0,120)-(480,360).
        if (iw > 0 && ih > 0 && iw != ih) {
            int dw = iw > ih ? ss : Math.round(ss * iw / (float) ih);
            int dh = ih > iw ? ss : Math.round(ss * ih / (float) iw);
            d.setBounds((ss - dw) / 2, (ss - dh) / 2, (ss + dw) / 2, (ss + dh) / 2);
        } else {
            d.setBounds(0, 0, ss, ss);
        }
        d.draw(new Canvas(bmp));

        int[] pixels = new int[ss * ss];
        bmp.getPixels(pixels, 0, ss, 0, 0, ss, ss);

        // With no background, it samples every third pixel. If more than 60% of the opaque ones
        // (alpha at least 220) are colored, it clears pixels with alpha 1–199 that are gray with
        // luminance below 110. Because this writes to pixels, those pixels also drop out of the
        // bounding box below.
        if (background == 0) {
            int opaque = 0, colored = 0;
            for (int i = 0; i < pixels.length; i += 3) {
                int c = pixels[i];
                if ((c >>> 24) < 220) continue;
                opaque++;
                if (!isGrayscale(c)) colored++;
            }
            if (opaque > 0 && colored > opaque * 0.6f) {
                for (int i = 0; i < pixels.length; i++) {
                    int c = pixels[i];
                    int a = c >>> 24;
                    if (a != 0 && a < 200 && isGrayscale(c) && getLuminance(c) < 110) {
                        pixels[i] = 0;
                    }
                }
                bmp.setPixels(pixels, 0, ss, 0, 0, ss, ss);
            }
        }

        // The box starts inverted, so if no pixel qualifies maxX stays below minX. Pixels with
        // alpha below 40 are ignored, as are pixels whose RGB distance from the background is
        // under 48 and, on light backgrounds, light grays. The box is fixed here, before the flood
        // fill changes any alpha.
        int minX = ss, minY = ss, maxX = -1, maxY = -1;
        for (int y = 0; y < ss; y++) {
            for (int x = 0; x < ss; x++) {
                int c = pixels[y * ss + x];
                if ((c >>> 24) < 40) continue;
                if (background != 0) {
                    int diff = Math.abs(((c >> 16) & 0xFF) - ((background >> 16) & 0xFF))
                            + Math.abs(((c >> 8) & 0xFF) - ((background >> 8) & 0xFF))
                            + Math.abs((c & 0xFF) - (background & 0xFF));
                    if (diff < 48) continue;
                }
                if (background != 0 && getLuminance(background) > BRIGHT_LUM_THRESHOLD
                        && isGrayscale(c) && getLuminance(c) > MUTED_LUM_THRESHOLD) continue;
                if (x < minX) minX = x;
                if (x > maxX) maxX = x;
                if (y < minY) minY = y;
                if (y > maxY) maxY = y;
            }
        }

        if (background != 0) {
            // flood-fill inward from the edges, fading out pixels close to the background color
            boolean lightBg = getLuminance(background) > BRIGHT_LUM_THRESHOLD;
            boolean[] visited = new boolean[pixels.length];
            int[] queue = new int[pixels.length];
            int head = 0, tail = 0;
            // Seeds the queue with every pixel on all four borders. The visited flags stop corners
            // from being queued twice, and since no index is queued more than once, a queue of
            // pixels.length cannot overflow.
            for (int x = 0; x < ss; x++) {
                int[] edges = {x, (ss - 1) * ss + x, x * ss, x * ss + ss - 1};
                for (int idx : edges) {
                    if (!visited[idx]) {
                        visited[idx] = true;
                        queue[tail++] = idx;
                    }
                }
            }
            while (head < tail) {
                int idx = queue[head++];
                int c = pixels[idx];
                int diff = Math.abs(((c >> 16) & 0xFF) - ((background >> 16) & 0xFF))
                        + Math.abs(((c >> 8) & 0xFF) - ((background >> 8) & 0xFF))
                        + Math.abs((c & 0xFF) - (background & 0xFF));
                // On a light background, visible light-gray pixels are treated as matching it
                // exactly, so they fade out completely.
                if (lightBg && (c >>> 24) >= 40 && isGrayscale(c)
                        && getLuminance(c) > MUTED_LUM_THRESHOLD) diff = 0;
                int a = c >>> 24;
                // An opaque pixel that clearly differs from the background, with a distance of 72
                // or more, is left as is and stops the fill there.
                if (a >= 40 && diff >= 72) continue;
                // Alpha falls linearly from full at distance 72 to zero at distance 18 or less.
                // Distance 45 gives a fade of 27/54 = 0.5, so alpha is halved; nearly transparent
                // pixels become fully transparent.
                float fade = a < 40 ? 0f : Math.max(0f, (diff - 18) / 54f);
                pixels[idx] = ((int) (a * fade) << 24) | (c & 0xFFFFFF);
                // The fill spreads only through near-matching or transparent pixels. Pixels with a
                // distance of 40–71 are faded but act as a wall, so background-colored areas
                // enclosed by the icon are not reached.
                if (diff < 40 || a < 40) {
                    int x = idx % ss, y = idx / ss;
                    if (x > 0 && !visited[idx - 1]) { visited[idx - 1] = true; queue[tail++] = idx - 1; }
                    if (x < ss - 1 && !visited[idx + 1]) { visited[idx + 1] = true; queue[tail++] = idx + 1; }
                    if (y > 0 && !visited[idx - ss]) { visited[idx - ss] = true; queue[tail++] = idx - ss; }
                    if (y < ss - 1 && !visited[idx + ss]) { visited[idx + ss] = true; queue[tail++] = idx + ss; }
                }
            }
            bmp.setPixels(pixels, 0, ss, 0, 0, ss, ss);
        }

        // If nothing visible was found, the whole square is used so the scale math below still has
        // a positive size.
        if (maxX < minX || maxY < minY) {
            minX = 0; minY = 0; maxX = ss - 1; maxY = ss - 1;
        }
        // Takes the smallest of three limits: the square root of the box area scaled to 53% of the
        // height, the width scaled to 50% of the tile width, and the height scaled to 62% of the
        // tile height. A 480×480 box in 400×240 gets min(0.265, 0.417, 0.31), so it is drawn at
        // 127 px. A 480×120 box is limited by width to 0.417, so it is drawn at 200×50.
        float area = (maxX - minX + 1) * (float) (maxY - minY + 1);
        float scale = Math.min(iconHeight * 0.53f / (float) Math.sqrt(area),
                iconWidth * 0.50f / (float) (maxX - minX + 1));
        scale = Math.min(scale, iconHeight * 0.62f / (float) (maxY - minY + 1));
        float drawW = (maxX - minX + 1) * scale;
        float drawH = (maxY - minY + 1) * scale;
        RectF dst = new RectF((iconWidth - drawW) / 2f, (iconHeight - drawH) / 2f,
                (iconWidth + drawW) / 2f, (iconHeight + drawH) / 2f);
        // The source rect crops the scratch bitmap to the bounding box, and bitmap filtering
        // smooths the rescale.
        canvas.drawBitmap(bmp, new Rect(minX, minY, maxX + 1, maxY + 1), dst,
                new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        bmp.recycle();
    }

    /**
     * Renders at 48 px and compares a pixel near the top-left with one near the bottom-left. A
     * summed RGB difference above 24 means the left edge changes color from top to bottom. Alpha
     * is not compared.
     */
    public static boolean hasContrastingEdges(Drawable icon) {
        Drawable d = icon.getConstantState() != null
                ? icon.getConstantState().newDrawable().mutate() : icon;
        Bitmap bmp = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, 48, 48);
        d.draw(new Canvas(bmp));
        int top = bmp.getPixel(2, 1);
        int mid = bmp.getPixel(2, 46);
        bmp.recycle();
        int diff = Math.abs(Color.red(top) - Color.red(mid))
                + Math.abs(Color.green(top) - Color.green(mid))
                + Math.abs(Color.blue(top) - Color.blue(mid));
        return diff > 24;
    }

    /**
     * Returns 0 when the pixel near the corner has alpha above 40, since such icons reach their
     * corners. It also returns 0 when any of seven inset samples is below alpha 240 or differs
     * from the first by more than 18 in any channel. Otherwise it returns the average. With inset
     * round(10.24) = 10, the samples sit at (10,10), (53,10), (10,53), (53,53), (32,11), (11,32)
     * and (52,32).
     */
    public static int getSolidBackgroundColor(Drawable icon) {
        Drawable d = icon.getConstantState() != null
                ? icon.getConstantState().newDrawable().mutate() : icon;
        Bitmap bmp = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, 64, 64);
        d.draw(new Canvas(bmp));
        int inset = Math.round(64 * 0.16f);
        int[][] samples = {
                {inset, inset}, {63 - inset, inset},
                {inset, 63 - inset}, {63 - inset, 63 - inset},
                {32, inset + 1}, {inset + 1, 32}, {62 - inset, 32}
        };
        if (Color.alpha(bmp.getPixel(1, 1)) > 40) {
            bmp.recycle();
            return 0;
        }
        int ref = bmp.getPixel(samples[0][0], samples[0][1]);
        long r = 0, g = 0, b = 0;
        for (int[] s : samples) {
            int c = bmp.getPixel(s[0], s[1]);
            if (Color.alpha(c) < 240 || Math.abs(Color.red(c) - Color.red(ref)) > 18
                    || Math.abs(Color.green(c) - Color.green(ref)) > 18
                    || Math.abs(Color.blue(c) - Color.blue(ref)) > 18) {
                bmp.recycle();
                return 0;
            }
            r += Color.red(c);
            g += Color.green(c);
            b += Color.blue(c);
        }
        bmp.recycle();
        // Color.rgb always sets full alpha, so even an all-black result is non-zero and cannot be
        // mistaken for the 0 meaning no solid color.
        return Color.rgb((int) (r / samples.length), (int) (g / samples.length), (int) (b / samples.length));
    }

    /**
     * Samples six points one pixel in from the edges of a 48 px render. Any sample with alpha
     * below 230 makes the result 0, so only icons that are opaque to the edge report a border. The
     * result is the average color, with full alpha.
     */
    public static int getBorderColor(Drawable icon) {
        Drawable d = icon.getConstantState() != null
                ? icon.getConstantState().newDrawable().mutate() : icon;
        Bitmap bmp = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, 48, 48);
        d.draw(new Canvas(bmp));
        int[][] samples = {{1, 1}, {46, 1}, {1, 46}, {46, 46}, {24, 1}, {1, 24}};
        long r = 0, g = 0, b = 0;
        for (int[] s : samples) {
            int c = bmp.getPixel(s[0], s[1]);
            if (Color.alpha(c) < 230) {
                bmp.recycle();
                return 0;
            }
            r += Color.red(c);
            g += Color.green(c);
            b += Color.blue(c);
        }
        bmp.recycle();
        return Color.rgb((int) (r / samples.length), (int) (g / samples.length), (int) (b / samples.length));
    }

    /**
     * Sorts the pixels of a 48 px render into twelve 30° hue buckets, skipping pixels with alpha
     * below 160, saturation below 0.35 or value below 0.30. Each pixel adds weight saturation ×
     * value, and the heaviest bucket's weighted mean RGB is returned. A winning weight under 8
     * (about eight fully vivid pixels out of 2304) returns 0, so gray or faint icons fall back to
     * other colors.
     */
    public static int getDominantColor(Drawable icon) {
        Drawable d = icon.getConstantState() != null
                ? icon.getConstantState().newDrawable().mutate() : icon;
        Bitmap bmp = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, 48, 48);
        d.draw(new Canvas(bmp));
        float[] weights = new float[12];
        float[][] rgb = new float[12][3];
        float[] hsv = new float[3];
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 48; x++) {
                int c = bmp.getPixel(x, y);
                if (Color.alpha(c) < 160) continue;
                Color.colorToHSV(c, hsv);
                if (hsv[1] < 0.35f || hsv[2] < 0.30f) continue;
                // The modulo keeps the bucket index within 0–11 for any hue value.
                int bucket = ((int) (hsv[0] / 30f)) % 12;
                float w = hsv[1] * hsv[2];
                weights[bucket] += w;
                rgb[bucket][0] += Color.red(c) * w;
                rgb[bucket][1] += Color.green(c) * w;
                rgb[bucket][2] += Color.blue(c) * w;
            }
        }
        bmp.recycle();
        int best = -1;
        for (int i = 0; i < 12; i++) {
            if (weights[i] > 0 && (best < 0 || weights[i] > weights[best])) best = i;
        }
        if (best < 0 || weights[best] < 8) return 0;
        return Color.rgb((int) (rgb[best][0] / weights[best]),
                (int) (rgb[best][1] / weights[best]),
                (int) (rgb[best][2] / weights[best]));
    }

    /**
     * Fills with one of two fixed gradients: the dark one that createBackedTile also uses when
     * themed, and another otherwise. It then draws the gear square at 0.72/0.78 of the tile
     * height, which is 222 px at height 240.
     */
    public static Bitmap createSettingsTile(Context context, boolean themed) {
        Bitmap output = Bitmap.createBitmap(iconWidth, iconHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        if (themed) {
            paint.setShader(new LinearGradient(0, 0, 0, iconHeight,
                    0xFF343437, 0xFF0A0A0B, Shader.TileMode.CLAMP));
        } else {
            paint.setShader(new LinearGradient(0, 0, 0, iconHeight,
                    0xFFD3D7DD, 0xFF888C90, Shader.TileMode.CLAMP));
        }
        canvas.drawRect(0, 0, iconWidth, iconHeight, paint);
        paint.setShader(null);
        drawShadeOverlay(canvas, paint);
        Drawable gear = context.getDrawable(R.drawable.ic_settings_gear);
        if (gear != null) {
            int size = Math.round(iconHeight * 0.72f / 0.78f);
            gear.setBounds((iconWidth - size) / 2, (iconHeight - size) / 2,
                    (iconWidth + size) / 2, (iconHeight + size) / 2);
            gear.draw(canvas);
        }
        return output;
    }

    /**
     * Tries the sources in order: a custom banner, then null for the "original" pack, folders and
     * empty cells, then the settings tile, a bundled drawable with the "tile" prefix, a bundled
     * logo (tvos) or a pack icon (other packs), the activity icon, and finally item.badge. Each
     * branch sets size and mode and draws inside one class lock, so concurrent renders cannot mix
     * sizes. The dark parameter controls only the overlays; AppearancePrefs decides the dark
     * backdrop.
     */
    public static Bitmap renderTile(Context context, HomeItem item, int width, int height, boolean dark) {
        String pack = getIconPack(context);
        if (!item.isFolder() && !item.isEmptyCell() && CustomBanners.hasBanner(context, item.packageName)) {
            BitmapDrawable banner = null;
            Bitmap b = BitmapFactory.decodeFile(CustomBanners.getBannerFile(context, item.packageName).getAbsolutePath());
            if (b != null) banner = new BitmapDrawable(context.getResources(), b);
            // If the banner file fails to decode, control falls through to the normal icon path.
            if (banner != null) {
                synchronized (IconPackUtils.class) {
                    darkMode = dark;
                    iconWidth = width;
                    iconHeight = height;
                    int border = getBorderColor(banner);
                    // The accent comes from the banner's border color, then from its dominant hue,
                    // then from AppListAdapter's per-item color.
                    int accent = border != 0 ? border : getDominantColor(banner);
                    if (accent == 0) accent = AppListAdapter.dominantColor(item);
                    // The dark backdrop is used only when dark appearance is on and the banner has
                    // no opaque border to supply its own background.
                    boolean contrast = AppearancePrefs.isDarkMode(context) && border == 0;
                    return createBitmapTile(banner, accent, contrast);
                }
            }
        }
        if ("original".equals(pack) || item.isFolder() || item.isEmptyCell()) return null;
        synchronized (IconPackUtils.class) {
            darkMode = dark;
            iconWidth = width;
            iconHeight = height;
            boolean backdrop = AppearancePrefs.isDarkMode(context);
            if ("tvos".equals(pack)) {
                String packageName = item.packageName;
                if ("com.android.tv.settings".equals(packageName)
                        || "com.android.settings".equals(packageName)
                        || "com.google.android.tv.settings".equals(packageName)) {
                    return createSettingsTile(context, backdrop);
                }
            }
            // The lookup with the "tile" prefix runs for every pack except "original", and a match
            // is drawn to fill the tile.
            int tileId = BannerUtils.findPrefixedDrawableId(context, "tile", item.packageName);
            if (tileId != 0) {
                Drawable tile = context.getDrawable(tileId);
                if (tile != null) return createFilledTile(tile);
            }
            // Bundled logos are looked up only for the tvos pack. With tvos and no logo, icon
            // stays null and the activity icon is used.
            int bannerId = "tvos".equals(pack)
                    ? BannerUtils.findPrefixedDrawableId(context, "logo", item.packageName) : 0;
            Drawable icon = bannerId != 0
                    ? context.getDrawable(bannerId)
                    : ("tvos".equals(pack) ? null : loadThemedIcon(context, pack, item.componentName));
            if (icon == null) {
                try {
                    PackageManager pm = context.getPackageManager();
                    ActivityInfo ai = pm.getActivityInfo(item.componentName, 0);
                    int resId = ai.getIconResource();
                    if (resId != 0) {
                        icon = pm.getResourcesForApplication(ai.applicationInfo)
                                .getDrawableForDensity(resId, 640, null);
                    }
                } catch (Exception ignored) {
                }
                if (icon == null) icon = item.badge;
            }
            // Three hard-coded packages, plus any package starting with the given prefix, get
            // white as the accent and skip the dominant-color probe.
            int recolor = ("com.android.vending".equals(item.packageName)
                    || (item.packageName != null && item.packageName.startsWith("com.google.android.youtube"))
                    || "com.internet.tvbrowser".equals(item.packageName))
                    ? 0xFFFFFFFF : 0;
            if (recolor == 0 && icon != null) recolor = getDominantColor(icon);
            if (recolor == 0) recolor = AppListAdapter.dominantColor(item);
            // For a bundled logo, a wide one with an opaque border fills the tile. In dark
            // appearance it goes on the backdrop with gray treated as glyph; otherwise it goes on
            // a tinted gradient with no background removal.
            if (bannerId != 0) {
                if (icon != null && isWideDrawable(icon) && getBorderColor(icon) != 0) {
                    return createFilledTile(icon);
                }
                if (backdrop) return createBackedTile(icon, recolor, false, true);
                Bitmap output = Bitmap.createBitmap(iconWidth, iconHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(output);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
                drawTintedBackground(canvas, paint, recolor);
                drawShadeOverlay(canvas, paint);
                if (icon != null) drawIconFitted(canvas, icon, 0);
                return output;
            }
            // Adaptive icons are excluded so they always take the themed layer path in createTile
            // or createBackedTile.
            if (icon != null && !isAdaptiveIcon(icon) && isWideDrawable(icon) && getBorderColor(icon) != 0) {
                return createFilledTile(icon);
            }
            // Icons with an opaque border and either changing edges or a wide shape keep their own
            // framing, even in dark appearance. isAdaptiveIcon(null) is false, so a null icon
            // reaches the tinted fallback.
            boolean framed = icon != null && !isAdaptiveIcon(icon)
                    && getBorderColor(icon) != 0
                    && (hasContrastingEdges(icon) || isWideDrawable(icon));
            if (!backdrop || framed) return createTile(icon, recolor, isAdaptiveIcon(icon));
            return createBackedTile(icon, recolor, isAdaptiveIcon(icon), false);
        }
    }

    // Draws the icon over a dark gradient and tints mostly gray glyphs with the accent color.
    public static Bitmap createBackedTile(Drawable icon, int fallbackColor, boolean themed,
                                          boolean grayAsTransparent) {
        // The icon is drawn into a separate transparent layer so its pixels can be measured and
        // its grays recolored before compositing. A null icon returns just the backdrop. The
        // accent comes from the adaptive background's dominant hue, from the icon's border or
        // solid color, or from fallbackColor.
        Bitmap output = Bitmap.createBitmap(iconWidth, iconHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setShader(new LinearGradient(0, 0, 0, iconHeight,
                0xFF343437, 0xFF0A0A0B, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, iconWidth, iconHeight, paint);
        paint.setShader(null);
        drawShadeOverlay(canvas, paint);
        if (icon == null) return output;
        Bitmap content = Bitmap.createBitmap(iconWidth, iconHeight, Bitmap.Config.ARGB_8888);
        Canvas contentCanvas = new Canvas(content);
        int accent;
        if (themed) {
            AdaptiveIconDrawable adaptive = (AdaptiveIconDrawable) icon;
            Drawable bg = adaptive.getBackground();
            int bgColor = bg != null ? getDominantColor(bg) : 0;
            accent = bgColor != 0 ? bgColor : fallbackColor;
            Drawable fg = adaptive.getForeground();
            if (fg != null) drawIconFitted(contentCanvas, fg, 0);
        } else if (grayAsTransparent) {
            drawIconFitted(contentCanvas, icon, 0);
            accent = fallbackColor;
        } else {
            // The border color is tried first, then the solid inner color. The one found is also
            // passed to drawIconFitted so it is faded out of the glyph.
            int background = getBorderColor(icon);
            if (background == 0) background = getSolidBackgroundColor(icon);
            accent = background != 0 ? background : fallbackColor;
            drawIconFitted(contentCanvas, icon, background);
        }
        int total = content.getWidth() * content.getHeight();
        int[] px = new int[total];
        content.getPixels(px, 0, content.getWidth(), 0, 0, content.getWidth(), content.getHeight());
        int sampled = 0, colored = 0, dark = 0, bright = 0;
        // Counts every second pixel with alpha 160 or more as colored, dark gray (luminance below
        // 80) or bright gray (above 170).
        for (int i = 0; i < total; i += 2) {
            int c = px[i];
            if ((c >>> 24) < 160) continue;
            sampled++;
            if (!isGrayscale(c)) colored++;
            else if (getLuminance(c) < 80) dark++;
            else if (getLuminance(c) > 170) bright++;
        }
        // Recolors only when at most 40% of the sample is colored and it is not two-tone gray.
        // With 1000 sampled, 300 colored, 100 dark and 50 bright, the dark count of 100 is under
        // 150, so recoloring applies.
        if (sampled != 0 && colored <= sampled * 0.4f
                && !(dark > sampled * 0.15f && bright > sampled * 0.08f)) {
            float[] hsv = new float[3];
            Color.colorToHSV(accent, hsv);
            boolean recolor = hsv[1] >= 0.25f && hsv[2] >= 0.20f;
            int replace;
            // A mostly dark glyph gets a fixed light gray. Otherwise a usable accent (saturation
            // at least 0.25, value at least 0.20) is brightened to value 0.92 or more. A dull
            // accent leaves the content unchanged.
            if (dark > sampled / 2) {
                replace = 0x00EBEBF0;
            } else if (recolor) {
                hsv[2] = Math.max(hsv[2], 0.92f);
                replace = Color.HSVToColor(hsv) & 0x00FFFFFF;
            } else {
                canvas.drawBitmap(content, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
                content.recycle();
                return output;
            }
            for (int i = 0; i < total; i++) {
                int c = px[i];
                // Every gray pixel keeps its own alpha but takes the replacement RGB, while
                // colored pixels are left as they are.
                if ((c >>> 24) != 0 && isGrayscale(c)) px[i] = (c & 0xFF000000) | replace;
            }
            content.setPixels(px, 0, content.getWidth(), 0, 0, content.getWidth(), content.getHeight());
        }
        canvas.drawBitmap(content, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        content.recycle();
        return output;
    }

    /**
     * Deletes depth-first, children before the directory, since a directory must be empty to be
     * removed. listFiles returns null for plain files, and failed deletes are ignored.
     */
    public static void deleteRecursive(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) deleteRecursive(child);
        }
        file.delete();
    }

    public static File getTileFile(Context context, String key) {
        // Characters outside letters, digits, dot, underscore and hyphen become underscores; for
        // example, "custom|a.b|123|dark" becomes "custom_a.b_123_dark". Stems longer than 150 are
        // cut to 100 characters followed by their hash, so different long keys do not collapse
        // onto one name.
        String stem = key.replaceAll("[^A-Za-z0-9._-]", "_");
        if (stem.length() > 150) stem = stem.substring(0, 100) + stem.hashCode();
        File dir;
        synchronized (IconPackUtils.class) {
            // The directory name carries the app's last update time, or 0 if that lookup fails, so
            // an update starts a fresh directory. Entries the filter accepts are deleted once,
            // when the directory is first chosen, and the lock makes sure only one thread does
            // this.
            if (tileCacheDir == null) {
                long version = 0;
                try {
                    version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime;
                } catch (Exception ignored) {
                }
                File current = new File(context.getCacheDir(), "tiles" + version);
                File[] stale = context.getCacheDir().listFiles(new FileNameFilter(3, current));
                if (stale != null) {
                    for (File old : stale) deleteRecursive(old);
                }
                current.mkdirs();
                tileCacheDir = current;
            }
            dir = tileCacheDir;
        }
        return new File(dir, stem + ".png");
    }

    /**
     * The custom-banner key includes the banner file's modification time, so replacing the image
     * misses the old tile, and the dark suffix keeps the two appearances apart. A fresh render is
     * put in memory at once and written to disk on diskExecutor.
     */
    public static Bitmap getTileBitmap(Context context, HomeItem item) {
        String pack = getIconPack(context);
        boolean bannerPack = !"original".equals(pack);
        if (!item.isFolder() && !item.isEmptyCell() && CustomBanners.hasBanner(context, item.packageName)) {
            File rawIcon = CustomBanners.getBannerFile(context, item.packageName);
            String dark = AppearancePrefs.isDarkMode(context) ? "|dark" : "";
            String key = "custom|" + item.packageName + "|" + rawIcon.lastModified() + dark;
            Bitmap cached = loadTile(context, key);
            if (cached == null) {
                // The width is 185 dp clamped to 400–720 px, and the height is 60% of it. Density
                // 2 gives 370, clamped to 400×240; density 3 gives 555×333.
                int w = Math.max(400, Math.min(720, Math.round(
                        185f * context.getResources().getDisplayMetrics().density)));
                cached = renderTile(context, item, w, Math.round(w * 0.6f), false);
                if (cached != null) {
                    tileCache.put(key, cached);
                    File cacheFile = getTileFile(context, key);
                    diskExecutor.execute(new DiskTask(cacheFile, cached, 8));
                }
            }
            if (cached != null) return cached;
        }
        if (!bannerPack || item.isFolder() || item.isEmptyCell()) return null;
        String dark = AppearancePrefs.isDarkMode(context) ? "|dark|" : "|";
        // Pack tiles are keyed by pack name, appearance and the item's key, so switching either
        // one selects different entries.
        String key = pack + dark + item.getKey();
        Bitmap cached = loadTile(context, key);
        if (cached != null) return cached;
        int w = Math.max(400, Math.min(720, Math.round(
                185f * context.getResources().getDisplayMetrics().density)));
        Bitmap tile = renderTile(context, item, w, Math.round(w * 0.6f), false);
        tileCache.put(key, tile);
        if (tile == null) return tile;
        File cacheFile = getTileFile(context, key);
        diskExecutor.execute(new DiskTask(cacheFile, tile, 8));
        return tile;
    }

    /**
     * Each entry is a two-element array of the package name and its label. The LinkedHashSet drops
     * packages that answer several actions, so each package appears once, in the order it was
     * first found.
     */
    public static ArrayList listIconPacks(Context context) {
        PackageManager pm = context.getPackageManager();
        Set seen = new LinkedHashSet();
        ArrayList packs = new ArrayList();
        for (String action : themeIntentActions) {
            List matches = pm.queryIntentActivities(new Intent(action), PackageManager.GET_META_DATA);
            for (Object o : matches) {
                ResolveInfo info = (ResolveInfo) o;
                String pkg = info.activityInfo.packageName;
                if (seen.add(pkg)) {
                    packs.add(new String[]{pkg, String.valueOf(info.loadLabel(pm))});
                }
            }
        }
        return packs;
    }

}
