/*
 * Chooses, renders and caches launcher wallpapers from the "appearance" preferences. A stored
 * integer index selects the source: 1..32 are built-in emoji patterns, 500 a custom image, 501 a
 * user emoji pattern, 502 a gradient, 503 a downloaded image, 2000..2006 and 2100 fractals, and
 * 2200 upward depth scenes, with 2300 a generated scene. getWallpaper normalises the stored index,
 * and renderWallpaper and renderLayers turn an index into bitmaps. getCacheKey builds a string
 * from the settings each type depends on. The setters write preferences and then reset the static
 * cached bitmap, key and signature through clearCache.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.format.DateFormat;

import com.elsano.tvos.MainActivity;
import com.elsano.tvos.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class WallpaperHelper {

    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * These three cached values belong together and are reset as a unit by the synchronized
     * clearCache.
     */
    public static Bitmap cachedBitmap = null;
    public static String cachedKey = null;
    public static String cachedSignature = null;
    /**
     * Order matters: getClockFont returns an index into this array and drawClock switches on the
     * same positions. "Custom" must stay last because it is the entry dropped when no custom font
     * file exists.
     */
    public static final String[] CLOCK_FONTS = {"Default", "Bold", "Light", "Thin", "Condensed", "Serif", "Casual",
            "Mono", "Inter", "Outfit", "Custom"};
    /**
     * getClockShape clamps to 0..6 to match this array; 0 lets drawClock pick a shape from where
     * the foreground begins.
     */
    public static final String[] CLOCK_SHAPES = {"Dynamic", "Normal", "Tall", "Short", "Wide", "Thick", "Thin"};
    /**
     * Positions match getGradientStyle's 0..5 range; renderGradient handles 5 (Mesh) before its
     * switch and the others inside it.
     */
    public static final String[] GRADIENT_STYLES = {"Diagonal", "Horizontal", "Vertical", "Radial", "Sweep", "Mesh"};

    /**
     * Besides storing the flag and colour, this selects the gradient wallpaper, 502, in the same
     * edit and clears the cache.
     */
    public static void setThirdGradientColour(Context context, boolean enabled, int colour) {
        getPrefs(context).edit()
            .putBoolean("wp_grad_three", enabled)
            .putInt("wp_grad_c3", colour)
            .putInt("wallpaper", 502).apply();
        clearCache();
    }

    /**
     * The standby image is a separate file from the main custom wallpaper; renderLayers draws it
     * for index 1000.
     */
    public static boolean isCustomBackgroundAvailable(Context context) {
		return new File(context.getFilesDir(), "standby_wallpaper.jpg").exists();
    }

    /**
     * Builds menu labels in this order: 32 built-in emojis, then the custom emoji and custom
     * wallpaper entries when available, then one fractal entry, the depth scenes and a generated
     * scene. Because the two optional entries may be absent, later labels can shift by up to two
     * positions.
     */
    public static String[] listWallpaperOptions(MainActivity activity) {
        ArrayList<String> o = new ArrayList<>();
        // The count of 32 matches the 1..32 range that getWallpaper accepts for built-in patterns.
        for (int i = 0; i < 32; i++) {
			o.add(AvatarResources.emojis[i] + "  " + AvatarResources.emojiNames[i]);
		}
        // The custom emoji option is only offered once the user has set an emoji.
        if (activity.getSharedPreferences("appearance",
									 Context.MODE_PRIVATE).contains("wp_custom_emoji")) {
			o.add(getCustomEmoji(activity) + "  Your Emoji");
		}
        if (isCustomBackgroundAvailable(activity)) {
			o.add("Custom Wallpaper");
		}
        o.add("Fractal: " + Utils.fractalNames[0]);
        for (String depthEffect : DepthWallpaper.names) {
			o.add("Depth: " + depthEffect);
		}
        o.add("Depth: Generated");
        return o.toArray(new String[0]);
    }

    /**
     * Returns the same 32 labels that start listWallpaperOptions, without any of the optional
     * entries.
     */
    public static String[] getBuiltInNames() {
        String[] names = new String[32];
        for (int i = 0; i < 32; i++) {
            names[i] = AvatarResources.emojis[i] + "  " + AvatarResources.emojiNames[i];
        }
        return names;
    }

    public static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences("appearance", Context.MODE_PRIVATE);
	}

    public static int getInt(Context context, String key, int fallback) {
        return getPrefs(context).getInt(key, fallback);
    }

    /**
     * Returns the stored index, falling back to 1 when the index is unknown or its source is
     * missing. For example, a stored 500 without wallpaper.jpg fails every check and yields 1, and
     * a stored 40 also yields 1.
     */
    public static int getWallpaper(Context context) {
		SharedPreferences prefs = getPrefs(context);
		int index = prefs.getInt("wallpaper", 1);
		// wp_v2 marks the migration as done so it runs only once. The old custom index 15 becomes
		// 500 when wallpaper.jpg exists, and 1 otherwise.
		if (!prefs.getBoolean("wp_v2", false)) {
			// Migrate the old custom wallpaper index
			if (index == 15) {
				index = new File(context.getFilesDir(), "wallpaper.jpg").exists() ? 500 : 1;
			}
			prefs.edit().putInt("wallpaper", index).putBoolean("wp_v2", true).apply();
		}
		if (index == 500 && new File(context.getFilesDir(), "wallpaper.jpg").exists()) {
			return 500;
		}
		if (index == 501 && context.getSharedPreferences("appearance", Context.MODE_PRIVATE)
			.contains("wp_custom_emoji")) {
			return 501;
		}
		if (index == 502 || index == 503 || isSceneWallpaper(index) || isFractalWallpaper(index)) {
			return index;
		}
		return index >= 1 && index <= 32 ? index : 1;
	}

    /**
     * The clamp depends on whether a custom font file exists: 0..10 with it, 0..9 without it. So a
     * stored 10 reads back as 9 (Outfit) once the file is gone.
     */
    public static int getClockFont(Context context) {
        boolean hasCustomFont = LauncherUtils.getCustomFontFile(context).isFile();
        String[] fonts = CLOCK_FONTS;
        // The "Custom" entry is only selectable when a custom font file exists.
        return Math.max(0,
                Math.min((!hasCustomFont ? Arrays.copyOf(fonts, 10) : fonts).length - 1,
                getPrefs(context).getInt("wp_clock_font", 0)));
    }

    public static int getClockShape(Context context) {
        return Math.max(0, Math.min(6, getPrefs(context).getInt("wp_clock_shape", 0)));
    }

    /**
     * 2100 is the index that setFractalOption stores.
     */
    public static boolean isFractalWallpaper(int w) { return w >= 2000 && w <= 2006 || w == 2100; }

    // Draws the time (and optionally the date) above the foreground layer,
    // switching to dark text when the sampled background is bright.
    public static void drawClock(Context context, Canvas canvas, int width, int height, int foregroundTop,
                                 Bitmap background) {
        Calendar now = Calendar.getInstance();
        boolean is24Hour = AppearancePrefs.is24HourClock(context);
        // HOUR runs 0..11, so midnight and noon show as 12 in 12-hour mode. Only the 24-hour form
        // is zero-padded, giving 9:05 versus 09:05.
        int hour = now.get(is24Hour ? Calendar.HOUR_OF_DAY : Calendar.HOUR);
        if (!is24Hour && hour == 0) {
            hour = 12;
        }
        String time = (is24Hour ? String.format(Locale.US, "%02d", hour) : String.valueOf(hour)) + ":"
                + String.format(Locale.US, "%02d", now.get(Calendar.MINUTE));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int shape = getClockShape(context);
        // Example: foregroundTop 700 on height 1000 gives a ratio of 0.7, which is over 0.6, so
        // Tall (2). A foregroundTop of 500 gives 0.5, between 0.42 and 0.52, so Normal (1).
        if (shape == 0) {
            // Dynamic: pick a shape from where the foreground starts
            float ratio = (float) foregroundTop / height;
            if (ratio > 0.6F) {
                shape = 2;
            } else if (ratio < 0.42F) {
                shape = 4;
            } else if (ratio > 0.52F) {
                shape = 5;
            } else {
                shape = 1;
            }
        }
        Typeface typeface;
        // The Thin shape overrides the chosen clock font entirely.
        if (shape == 6) {
            typeface = Typeface.create("sans-serif-thin", Typeface.NORMAL);
        } else {
            Typeface chosen = null;
            boolean found = false;
            try {
                // Cases follow the order of CLOCK_FONTS. Font 0, and any font that fails to load,
                // ends up with LauncherUtils.loadUiTypeface(context, 3).
                switch (getClockFont(context)) {
                    case 1:
                        chosen = Typeface.create("sans-serif", Typeface.BOLD);
                        found = true;
                        break;
                    case 2:
                        chosen = Typeface.create("sans-serif-light", Typeface.NORMAL);
                        found = true;
                        break;
                    case 3:
                        chosen = Typeface.create("sans-serif-thin", Typeface.NORMAL);
                        found = true;
                        break;
                    case 4:
                        chosen = Typeface.create("sans-serif-condensed", Typeface.BOLD);
                        found = true;
                        break;
                    case 5:
                        chosen = Typeface.create("serif", Typeface.BOLD);
                        found = true;
                        break;
                    case 6:
                        chosen = Typeface.create("casual", Typeface.NORMAL);
                        found = true;
                        break;
                    case 7:
                        chosen = Typeface.create("monospace", Typeface.BOLD);
                        found = true;
                        break;
                    case 8:
                        chosen = FontLoader.getFont(context, R.font.inter_semibold);
                        found = true;
                        break;
                    case 9:
                        chosen = FontLoader.getFont(context, R.font.outfit);
                        found = true;
                        break;
                    case 10:
                        try {
                            if (LauncherUtils.getCustomFontFile(context).isFile()) {
                                // Once loaded, the custom face is kept in LauncherUtils.customTypeface and
                                // reused on later draws.
                                if (LauncherUtils.customTypeface == null) {
                                    LauncherUtils.customTypeface = Typeface.createFromFile(LauncherUtils.getCustomFontFile(context));
                                }
                                chosen = LauncherUtils.customTypeface;
                            }
                        } catch (Exception ignored) {
                            // unreadable font file: use the default clock font
                        }
                        found = chosen != null;
                        break;
                    default:
                        break;
                }
            } catch (Throwable ignored) {
                // use the default clock font
            }
            typeface = found ? chosen : LauncherUtils.loadUiTypeface(context, 3);
        }
        paint.setTypeface(typeface);
        paint.setTextAlign(Paint.Align.CENTER);
        Rect bounds = new Rect();
        // Measuring at size 100 gives the digit height per 100 units of text size, which is later
        // used to reach a target height in pixels.
        paint.setTextSize(100.0F);
        paint.getTextBounds(time, 0, time.length(), bounds);
        float h = height;
        float top = foregroundTop;
        float minTop = 0.18F * h;
        // The target digit height is (foregroundTop - 0.18h) / 0.67, clamped to 16%..32% of the
        // height. Example: with h 1000 and top 600, 420/0.67 ≈ 627, clamped to 320 px; if the
        // bounds height at size 100 were 72, the size becomes 320*100/72 ≈ 444. Math.max(1, ...)
        // avoids dividing by zero on empty bounds.
        paint.setTextSize(Math.max(h * 0.16F, Math.min(h * 0.32F, (top - minTop) / 0.67F)) * 100.0F
                / Math.max(1, bounds.height()));
        float textWidth = paint.measureText(time);
        float w = width;
        // Text wider than 80% of the canvas is shrunk proportionally to exactly 80%.
        if (textWidth > w * 0.8F) {
            paint.setTextSize(paint.getTextSize() * w * 0.8F / textWidth);
        }
        // The bounds are measured again at the final size, because the placement below uses real
        // pixel heights.
        paint.getTextBounds(time, 0, time.length(), bounds);
        // The text bottom sits a third of its height below the foreground top, kept between 0.18h
        // plus its height and 0.68h. Example: top 600, text height 320, h 1000 gives min(705.6,
        // 680) = 680, then max(500, 680) = 680.
        float bottom = Math.max(minTop + bounds.height(), Math.min(bounds.height() * 0.33F + top, h * 0.68F));
        // bounds.bottom is the descent below the baseline, so subtracting it puts the glyphs'
        // lowest point at bottom.
        float baseline = bottom - bounds.bottom;
        float scaleY;
        float scaleX;
        // Each shape becomes a canvas scale around the baseline, so the digits stretch upward and
        // sideways from the baseline's centre.
        switch (shape) {
            case 2:
                scaleY = 1.4F;
                scaleX = 0.92F;
                break;
            case 3:
                scaleY = 0.68F;
                scaleX = 1.08F;
                break;
            case 4:
                scaleY = 0.9F;
                scaleX = 1.32F;
                break;
            case 6:
                scaleY = 1.0F;
                scaleX = 0.94F;
                break;
            default:
                scaleY = 1.0F;
                scaleX = 1.0F;
                break;
        }
        float minClockTop = 0.11F * h;
        // The vertical stretch is reduced if the scaled top would rise above 11% of the height,
        // but it never goes below half size.
        if (baseline - bounds.height() * scaleY < minClockTop) {
            scaleY = Math.max(0.5F, (baseline - minClockTop) / Math.max(1, bounds.height()));
        }
        float maxWidth = w * 0.92F;
        // The horizontal stretch is capped so the scaled text fits within 92% of the width.
        if (paint.measureText(time) * scaleX > maxWidth) {
            scaleX = maxWidth / paint.measureText(time);
        }
        boolean light = false;
        if (background != null) {
            // Average the luminance of a 6x6 grid behind the clock
            float textTop = bottom - bounds.height();
            int samples = 0;
            float luminance = 0.0F;
            for (int col = 0; col < 6; col++) {
                for (int row = 0; row < 6; row++) {
                    int pixel = background.getPixel(Math.max(0,
                            Math.min(background.getWidth() - 1, (int) ((col * 0.08F + 0.3F) * background.getWidth()))),
                            Math.max(0,
                            Math.min(background.getHeight() - 1,
                            (int) ((row * 0.16F + 0.1F) * (bottom - textTop) + textTop))));
                    // These are Rec. 601 luma weights, normalised to 0..1. An average above 0.62
                    // switches to dark text with a light shadow.
                    luminance = (Color.blue(pixel) * 0.114F
                            + (Color.green(pixel) * 0.587F + Color.red(pixel) * 0.299F)) / 255.0F + luminance;
                    samples++;
                }
            }
            light = luminance / samples > 0.62F;
        }
        paint.setShadowLayer(0.02F * h, 0.0F, 0.008F * h, light ? 0x33FFFFFF : 0x55000000);
        paint.setColor(light ? 0xF01B1B26 : 0xF2FFFFFF);
        if (shape == 5) {
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setStrokeWidth(0.014F * h);
            paint.setStrokeJoin(Paint.Join.ROUND);
        }
        // save and restore keep the stretch from affecting the date drawn afterwards.
        canvas.save();
        float centerX = w / 2.0F;
        canvas.scale(scaleX, scaleY, centerX, baseline);
        canvas.drawText(time, centerX, baseline, paint);
        canvas.restore();
        // Fill style and the shadow are reset so the date is plain even after the Thick shape's
        // stroke.
        paint.setStyle(Paint.Style.FILL);
        paint.clearShadowLayer();
        if (!getPrefs(context).getBoolean("wp_clock_day", true)) {
            return;
        }
        paint.setTextSize(h * 0.04F);
        paint.setColor(light ? 0xCC1B1B26 : 0xCCFFFFFF);
        // The date sits 3% of the height above the stretched top of the time.
        canvas.drawText(DateFormat.format("EEEE d MMMM", now).toString().toUpperCase(Locale.getDefault()), centerX,
                baseline - bounds.height() * scaleY - 0.03F * h, paint);
    }

    public static boolean isSceneWallpaper(int w) {
        // Depth scenes occupy 2200 up to 2200 + DepthWallpaper.count - 1, and 2300 is the
        // generated scene.
        return w == 2300 || (w >= 2200 && w < 2200 + DepthWallpaper.count);
    }

    public static int getCustomColor(Context context) {
        SharedPreferences prefs = getPrefs(context);
        // The result indexes AvatarResources.customGradients, so it must stay within 0..11.
        return Math.max(0, Math.min(11, prefs.getInt("wp_custom_colour", 1)));
    }

    public static String getCustomEmoji(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getString("wp_custom_emoji", AvatarResources.emojis[1]);
    }

    // Draws a tilted emoji pattern over a mesh gradient of the two colours.
    public static Bitmap renderEmojiPattern(String emoji, int[] colours, int width, int height) {
        Bitmap bitmap = MeshGradient.create(7, colours[0], colours[1], width, height);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Each cell is a ninth of the width, and rows are 0.86 cells apart. The loops start at -1
        // and run past the edges so tilted glyphs also cover the borders.
        float cell = width / 9.0F;
        paint.setTextSize(0.52F * cell);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAlpha(235);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float centreOffset = -(fontMetrics.ascent + fontMetrics.descent) / 2.0F;
        int rows = (int) Math.ceil(height / cell) + 2;
        for (int row = -1; row < rows; row++) {
            float shift = 0.5F * cell;
            float y = row * cell * 0.86F + shift;
            // y has already taken the half-cell shift, so every row starts half a cell down. Only
            // x loses the offset, on even rows, which staggers the grid.
            if ((row & 1) == 0) {
                shift = 0.0F;
            }
            for (int col = -1; col < 11; col++) {
                float x = 0.25F * cell + (col * cell + shift);
                canvas.save();
                // Tilt alternates by the parity of row + col, forming a checkerboard of -12 and
                // +12 degrees.
                canvas.rotate(((row + col) & 1) == 0 ? -12.0F : 12.0F, x, y);
                canvas.drawText(emoji, x, y + centreOffset, paint);
                canvas.restore();
            }
        }
        // A 0x40 black overlay, about 25% alpha, darkens the whole pattern.
        canvas.drawColor(0x40000000);
        return bitmap;
    }

    public static boolean fractalUsesCustomImage(Context context) {
        // Both the saved image and the fg_use_image flag are required.
        return new File(context.getFilesDir(), "fractal_background.jpg").exists()
                && getPrefs(context).getBoolean("fg_use_image", false);
    }

    public static synchronized void clearCache() {
        cachedBitmap = null;
        cachedKey = null;
        cachedSignature = null;
    }

    /**
     * The key starts with the index and size, then adds only the fields that the wallpaper type
     * uses. Example: 502 at 1920x1080 gives "502|1920x1080|0", followed by the three colours, two
     * flags and style joined by underscores.
     */
    public static String getCacheKey(Context context, int wallpaper, int width, int height) {
        SharedPreferences prefs = context.getSharedPreferences("appearance", Context.MODE_PRIVATE);
        return wallpaper
			+ "|" + width + "x" + height
        // Scene wallpapers carry the clock, so the key changes every minute.
			+ (isSceneWallpaper(wallpaper) && isSceneWallpaper(wallpaper) ?
				"clk" + (wallpaper == 2300 ? prefs.getLong("wp_scene_seed", 1) : 0)
				+ getClockFont(context)
				+ prefs.getBoolean("wp_clock_day", true) + getClockShape(context) + (System.currentTimeMillis() / 60000) + AppearancePrefs.is24HourClock(context) : "")
			+ "|" + (wallpaper == 500 ? new File(context.getFilesDir(), "wallpaper.jpg").lastModified() : 0)
			+ (wallpaper == 503 ? String.valueOf(OnlineWallpapers.getCachedFile(context)) : "")
			+ (wallpaper == 501 ? getCustomEmoji(context) + getCustomColor(context) : "")
			+ (wallpaper == 502 ? getGradientColour(context, 1) + "_" + getGradientColour(context, 2) + "_" + getGradientColour(context, 3)
			+ "_" + prefs.getBoolean("wp_grad_three", false) + "_" + prefs.getBoolean("wp_grad_solid", false) + "_" + getGradientStyle(context) : "")
			+ (isFractalWallpaper(wallpaper) ? getInt(context, "fg_source", 0) + "_"
			+ (getInt(context, "fg_facets", 5) * 3 + 6) + "_"
			+ prefs.getInt("fg_refraction", 12) + "_"
			+ prefs.getInt("fg_blur", 3) + "_"
			+ prefs.getInt("fg_chroma", 4) + "_"
			+ (fractalUsesCustomImage(context)
			   ? new File(context.getFilesDir(), "fractal_background.jpg").lastModified() : 0) : "");
    }

    /**
     * Returns the background and foreground layers; the foreground is null
     * for flat wallpapers.
     */
    public static Bitmap[] renderLayers(Context context, int wallpaperIndex, int width, int height) {
        // An invalid index or a non-positive size returns null instead of a layer array.
        if (wallpaperIndex < 1 || width <= 0 || height <= 0) {
			return null;
		}
        if (isSceneWallpaper(wallpaperIndex)) {
			// Scenes return DepthWallpaper's own two layers. For 2300, -1 requests the generated
			// scene, using the stored seed.
			return DepthWallpaper.render(
				(wallpaperIndex == 2300) ? // generated
                -1 : wallpaperIndex - 2200,
                getPrefs(context).getLong("wp_scene_seed", 1), width, height);
		}
		if (wallpaperIndex == 2301) {
			// 2301 also renders a generated scene, but with its own seed, wp_sb_seed.
			return DepthWallpaper.render(-1,
				getPrefs(context).getLong("wp_sb_seed", 1), width, height);
		}
        Bitmap bg;
        if (wallpaperIndex == 502) { // gradient
			bg = renderGradient(context, width, height);
		}
        else if (wallpaperIndex == 1000) { // standby custom
			bg = decodeCentreCrop(new File(context.getFilesDir(), "standby_wallpaper.jpg"), width, height);
		}
		else if (wallpaperIndex == 500) { // custom
			bg = decodeCentreCrop(new File(context.getFilesDir(), "wallpaper.jpg"), width, height);
		}
		else if (wallpaperIndex == 501) { // emoji + palette
			bg = renderEmojiPattern(getCustomEmoji(context),
							 AvatarResources.customGradients[getCustomColor(context)], width, height);
		}
		else if (isFractalWallpaper(wallpaperIndex)) { // fractal
			bg = Utils.renderFractal(context, width, height);
		}
        else {
			bg = null;
		}
        // Any index without its own source, or a source that returned null such as an undecodable
        // image, falls back to the built-in emoji pattern for the index clamped to 0..31.
        if (bg == null) {
			final int idx = Math.max(0, Math.min(31, wallpaperIndex - 1));
			bg = renderEmojiPattern(AvatarResources.emojis[idx], AvatarResources.gradients[idx], width, height);
		}
		return new Bitmap[] { bg, null };
    }

    /**
     * Cycles scene wallpapers: scene k moves to k+1, wrapping to 0 after the last, and the
     * generated scene 2300 moves to scene 0. Example with count 5: 2204 gives (2204-2199) % 5 = 0,
     * which is 2200. Non-scene wallpapers are left unchanged.
     */
    public static void advanceScene(Context context) {
        int current = getWallpaper(context);
        if (isSceneWallpaper(current)) {
            int next;
            if (current == 2300) {
                next = 0;
            } else {
                next = (current - 2199) % DepthWallpaper.count;
            }
            setWallpaperIndex(context, next + 2200);
        }
    }

    public static int getGradientColour(Context context, int position) {
        SharedPreferences prefs = getPrefs(context);
        // Any position other than 1 or 2 uses the third fallback; the keys are wp_grad_c followed
        // by the position.
        int fallback = (position == 1) ? 0xFF3A7BFF : (position == 2 ? 0xFFB04BFF : 0xFFFF6B6B);
        return prefs.getInt("wp_grad_c" + position, fallback);
    }

    public static int getGradientStyle(Context context) {
        return Math.max(0, Math.min(5,
			                            getPrefs(context).getInt("wp_grad_style", 0)));
    }

    /**
     * Creates a bitmap with the selected gradient style, or a solid colour.
     */
    public static Bitmap renderGradient(Context context, int width, int height) {
        // Solid mode sets c2 to c1 and turns off the third colour. Since c1 == c2, mesh is then
        // skipped and style 5 falls to the diagonal default with a single colour.
        int c1 = getGradientColour(context, 1);
        int c2 = getPrefs(context).getBoolean("wp_grad_solid", false) ? c1 : getGradientColour(context, 2);
        boolean isThree = !getPrefs(context).getBoolean("wp_grad_solid", false) && getPrefs(context).getBoolean("wp_grad_three", false);
        int c3 = isThree ? getGradientColour(context, 3) : c2;
        int style = getGradientStyle(context);
        // Mesh: a mesh gradient of the outer colours, plus for three-tone a
        // radial field of the second colour fading out from the centre.
        if (style == 5 && c1 != c2) {
            // Three-tone mesh blends c1 and c3. c2 is laid over it as a radial fade from opaque at
            // the centre to zero alpha (c2 & 0xFFFFFF) at half the larger dimension.
            Bitmap base = MeshGradient.create(7, c1, isThree ? c3 : c2, width, height);
            if (!isThree) {
				return base;
			}
            Paint fieldPaint = new Paint(Paint.DITHER_FLAG);
            float cx = width / 2f, cy = height / 2f, reach = Math.max(width, height) * 0.5f;
            fieldPaint.setShader(new RadialGradient(cx, cy, reach, c2, c2 & 0xFFFFFF, Shader.TileMode.CLAMP));
            new Canvas(base).drawRect(0, 0, width, height, fieldPaint);
            return base;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.DITHER_FLAG);
        Shader.TileMode mode = Shader.TileMode.CLAMP;
        float cx = width / 2f, cy = height / 2f;
        // With null positions, the shaders space the colours evenly along the gradient.
        int[] colors = isThree ? new int[]{c1, c2, c3} : new int[]{c1, c2};
        switch (style) {
            case 1: // horizontal
				paint.setShader(new LinearGradient(0, 0, width, 0, colors, null, mode));
				break;
            case 2: // vertical
				paint.setShader(new LinearGradient(0, 0, 0, height, colors, null, mode));
				break;
            case 3: // radial
				paint.setShader(new RadialGradient(cx, cy, Math.max(width, height) * 0.65f, colors, null, mode));
				break;
            case 4: // sweep
				// Repeating c1 at the end closes the colour ring, so no seam appears where the
				// sweep starts.
				paint.setShader(new SweepGradient(cx, cy, isThree ? new int[]{c1, c2, c3, c1} : new int[]{c1, c2, c1}, null));
				break;
            default: // diagonal
				paint.setShader(new LinearGradient(0, 0, width, height, colors, null, mode));
				break;
        }

        canvas.drawRect(0, 0, width, height, paint);
        return bitmap;
    }

    /**
     * Returns null when the file cannot be decoded. The decoded original is recycled after
     * drawing, so only the new bitmap remains.
     */
    public static Bitmap decodeCentreCrop(File sourceFile, int width, int height) {
        Bitmap original = BitmapFactory.decodeFile(sourceFile.getAbsolutePath());
        if (original == null) {
			return null;
		}
        Bitmap scaledBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(scaledBitmap);

        // Scale bitmap to center-crop
        float scale = Math.max((float) width / original.getWidth(), (float) height / original.getHeight());
        float scaledWidth = original.getWidth() * scale;
        float scaledHeight = original.getHeight() * scale;

        RectF target = new RectF((width - scaledWidth) / 2f, (height - scaledHeight) / 2f,
                (width + scaledWidth) / 2f, (height + scaledHeight) / 2f);
        canvas.drawBitmap(original, null, target, new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        original.recycle();
        return scaledBitmap;
    }

    /**
     * Produces one flattened bitmap. Scene layers are merged with the clock drawn in between, the
     * other types render their single image, and the result goes through Utils.applyShading.
     */
    public static Bitmap renderWallpaper(Context context, int wallpaperIndex, int width, int height) {
        Bitmap bitmap;
        if (isSceneWallpaper(wallpaperIndex)) {
			Bitmap[] rendered = DepthWallpaper.render(
								   wallpaperIndex == 2300 ? -1 : wallpaperIndex - 2200,
								   getPrefs(context).getLong("wp_scene_seed", 1), width, height);
			if (isSceneWallpaper(wallpaperIndex)) {
				// The clock goes onto the background before the foreground is composited, so
				// foreground content overlaps the time. The background itself is sampled to choose
				// the text colour.
				drawClock(context, new Canvas(rendered[0]), width, height,
						DepthWallpaper.foregroundTop(rendered[1]), rendered[0]);
			}
			new Canvas(rendered[0]).drawBitmap(rendered[1], 0, 0, null);
			// The foreground layer is recycled once merged and must not be used afterwards.
			rendered[1].recycle();
			bitmap = rendered[0];
		}
		else if (wallpaperIndex == 502) {
			bitmap = renderGradient(context, width, height);
		}
		else if (wallpaperIndex == 500) {
			bitmap = decodeCentreCrop(new File(context.getFilesDir(), "wallpaper.jpg"), width, height);
		}
		else if (wallpaperIndex == 501) {
			bitmap = renderEmojiPattern(getCustomEmoji(context), AvatarResources.customGradients[getCustomColor(context)], width, height);
		}
        else {
			String[] n = AvatarResources.emojis;
			int[][] t = AvatarResources.gradients;
			// When no downloaded file is cached, 503 falls back to the first built-in emoji
			// pattern.
			if (wallpaperIndex == 503) {
				File customWp = OnlineWallpapers.getCachedFile(context);
				bitmap = (customWp == null) ? renderEmojiPattern(n[0], t[0], width, height)
					:
					decodeCentreCrop(customWp, width, height);
			}
            else if (isFractalWallpaper(wallpaperIndex)) {
				bitmap = Utils.renderFractal(context, width, height);
			}
            else {
				final int idx = Math.max(0, Math.min(31, wallpaperIndex - 1));
				bitmap = renderEmojiPattern(n[idx], t[idx], width, height);
			}
		}
        // A null from the chosen source, such as an undecodable image file, is returned without
        // shading.
        if (bitmap == null) {
			return null;
		}

        bitmap = Utils.applyShading(bitmap);

        return bitmap;
    }

    /**
     * Reads the image twice, first for bounds only and then decoded with a power-of-two
     * inSampleSize, and saves it as a quality-92 JPEG to standbyWp. Any failure returns false,
     * including an unreadable image or an I/O error.
     */
    public static boolean importImage(Context context, Uri uri, File standbyWp) {
        try {
            // Pre-check dimensions
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream is = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(is, null, options);
            }
            // A non-positive width means the decoder could not read the image header.
            if (options.outWidth <= 0) {
				return false;
			}

            // Downsample while the image stays at least 1920x1080
            int sampleSize = 1;
            while (options.outWidth / (sampleSize * 2) >= 1920
				   && options.outHeight / (sampleSize * 2) >= 1080) {
				sampleSize *= 2;
			}
            BitmapFactory.Options finalOptions = new BitmapFactory.Options();
            finalOptions.inSampleSize = sampleSize;
            Bitmap finalBitmap;
            try (InputStream is = context.getContentResolver().openInputStream(uri)) {
                finalBitmap = BitmapFactory.decodeStream(is, null, finalOptions);
            }

            if (finalBitmap == null) {
				return false;
			}

            try (FileOutputStream out = new FileOutputStream(standbyWp)) {
                finalBitmap.compress(Bitmap.CompressFormat.JPEG, 92, out);
            }
            // The bitmap is recycled only after compression has finished writing the file.
            finalBitmap.recycle();
            return true;
        }
        catch (Throwable t) {
            return false;
        }
    }

    /**
     * Stores the index as given, without the checks that getWallpaper applies on read, then clears
     * the cache.
     */
    public static void setWallpaperIndex(Context context, int value) {
        getPrefs(context).edit()
			.putInt("wallpaper", value).apply();
        clearCache();
    }

    /**
     * Writes one fractal parameter and selects fractal wallpaper 2100 in the same edit, then
     * clears the cache.
     */
    public static void setFractalOption(Context context, String key, int value) {
        getPrefs(context).edit()
            .putInt(key, value)
            .putInt("wallpaper", 2100).apply();
        clearCache();
    }
}
