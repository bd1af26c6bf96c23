/*
 * Draws generated backgrounds from a mode number and two colours, and stores colour choices in the
 * "appearance" preferences. renderBackground picks a layout per mode and builds it with the glow,
 * gradient, blend and alpha helpers. Each colour slot holds either a palette index or the sentinel
 * paletteSize, which points to a separately stored custom RGB. A user image goes through
 * saveScaledBackground, which writes a downsampled JPEG, sets cw_bg to 3 and clears the bitmap
 * cache fields. loadCoverBackground later reads that JPEG and crop-fills it to a target size.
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
import android.graphics.RectF;
import android.graphics.Shader;

import com.elsano.tvos.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public abstract class ThemeBackground {
    /**
     * A stored index from 0 to 23 selects an entry here.
     */
    public static final int[] palette = {
            0xFF000000, 0xFF1C1C1E, 0xFF3A3A3C, 0xFF8E8E93, 0xFFF2F2F7,
            0xFFD70015, 0xFF8B0000, 0xFFFF6A00, 0xFFFFB000, 0xFFFFD60A,
            0xFFA4E400, 0xFF1DB954, 0xFF00875A, 0xFF00A3A3, 0xFF32D2F5,
            0xFF0A84FF, 0xFF0A2A6B, 0xFF4B2BD6, 0xFF9B30D9, 0xFFD62BC9,
            0xFFFF2D78, 0xFFFF8FA3, 0xFF7A4A2A, 0xFFC9A227
    };
    /**
     * Also used as the stored index that marks a custom colour.
     */
    public static final int paletteSize = palette.length;
    // Each preset is {mode, first colour, second colour}
    public static final int[][] presets = {
            {1, 0xFFD70015, 0xFF000000},
            {1, 0xFF1DB954, 0xFF000000},
            {1, 0xFFFF512F, 0xFFDD2476},
            {0, 0xFF2193B0, 0xFF0B1E3F},
            {3, 0xFF00C9A7, 0xFF4B2BD6},
            {2, 0xFF3A3A6E, 0xFF0B0B14},
            {1, 0xFFFFB88C, 0xFFDE6262},
            {4, 0xFFF12711, 0xFF1A0A2E},
            {5, 0xFF8E2DE2, 0xFF1B0638},
            {7, 0xFF00B4DB, 0xFF0083B0},
            {6, 0xFFFF2D78, 0xFF0A84FF},
            {8, 0xFF7A4A2A, 0xFF120A05},
            {9, 0xFF56AB2F, 0xFF0F2A0A},
            {1, 0xFFC9A227, 0xFF2B2111}
    };
    /**
     * This class only clears these two fields, together and under the class lock, when a new image
     * is saved.
     */
    public static Bitmap cachedBitmap;
    public static String cachedBitmapKey;

    /**
     * Mode -1 is a solid first colour, and modes 0 to 8 each have their own layout. Mode 9 and any
     * other unmatched value fall through to the final diagonal-band layout. Width and height must
     * be positive for createBitmap.
     */
    public static Bitmap renderBackground(int mode, int first, int second, int width, int height) {
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        if (mode == -1) {
            canvas.drawColor(first);
            return image;
        }

        if (mode == 0) {
            // Gradient runs from (0,0) to (0,height), top to bottom.
            drawVerticalGradient(canvas, paint, 0, 0, height, width, height, first, second);
            return image;
        }
        if (mode == 1) {
            // Gradient runs from (0,0) to (width,height), top-left to bottom-right.
            drawVerticalGradient(canvas, paint, 0, width, height, width, height, first, second);
            return image;
        }
        if (mode == 2) {
            canvas.drawColor(second);
            // One glow centred at 50% of the width and 28% of the height, radius 62% of the width,
            // over a solid second colour.
            drawGlow(canvas, paint, width * 0.50f, height * 0.28f, width * 0.62f, first, 0xFF);
            return image;
        }
        if (mode == 3) {
            // Second colour is darkened 55% toward black. For 0xFF4B2BD6 the red is round(75 ×
            // 0.45) = 34, green 19 and blue 96.
            int deep = blendColors(second, 0xFF000000, 0.55f);
            canvas.drawColor(deep);
            drawGlow(canvas, paint, width * 0.22f, height * 0.25f, width * 0.55f, first, 0xD0);
            drawGlow(canvas, paint, width * 0.82f, height * 0.35f, width * 0.50f, second, 0xD0);
            drawGlow(canvas, paint, width * 0.55f, height * 0.95f, width * 0.60f, blendColors(first, second, 0.5f), 0xD0);
            return image;
        }
        if (mode == 4) {
            int range = blendColors(first, 0xFF000000, 0.6f);
            // Top to bottom: second colour, a 35% mix at the halfway point, first colour at 72%,
            // and first darkened 60% at the bottom.
            Shader shader = new LinearGradient(0, 0, 0, height,
                    new int[]{second, blendColors(second, first, 0.35f), first, range},
                    new float[]{0f, 0.50f, 0.72f, 1f}, Shader.TileMode.CLAMP);
            paint.setShader(shader);
            canvas.drawRect(0, 0, width, height, paint);
            return image;
        }
        if (mode == 5) {
            float maxDist = (float) Math.hypot(width, height);
            // Centred radial fill with a radius of 55% of the diagonal. The corners lie past 91%
            // of that radius, so they approach the second colour without reaching the 1.0 stop.
            Shader shader = new RadialGradient(width * 0.5f, height * 0.5f, maxDist * 0.55f,
                    new int[]{first, blendColors(first, second, 0.5f), second},
                    new float[]{0f, 0.45f, 1f}, Shader.TileMode.CLAMP);
            paint.setShader(shader);
            canvas.drawRect(0, 0, width, height, paint);
            return image;
        }
        if (mode == 6) {
            int base = blendColors(first, second, 0.5f);
            // The base is the midpoint of the two colours darkened 70% toward black. Full-strength
            // glows sit on the top-left and bottom-right corners with a radius of 75% of the
            // width.
            base = blendColors(base, 0xFF000000, 0.7f);
            canvas.drawColor(base);
            float radius = width * 0.75f;
            drawGlow(canvas, paint, 0, 0, radius, first, 0xFF);
            drawGlow(canvas, paint, width, height, radius, second, 0xFF);
            return image;
        }
        if (mode == 7) {
            int middle = blendColors(first, second, 0.5f);
            canvas.drawColor(middle);
            drawGlow(canvas, paint, width * 0.10f, height * 0.15f, width * 0.60f, first, 0xFF);
            int lightFirst = blendColors(first, 0xFFFFFFFF, 0.25f);
            // The top-right glow uses the first colour lightened 25% toward white at alpha 0xB0.
            // The bottom-left glow uses the second darkened 30% at alpha 0xC0.
            drawGlow(canvas, paint, width * 0.90f, height * 0.20f, width * 0.55f, lightFirst, 0xB0);
            int deepSecond = blendColors(second, 0xFF000000, 0.30f);
            drawGlow(canvas, paint, width * 0.15f, height * 0.95f, width * 0.55f, deepSecond, 0xC0);
            drawGlow(canvas, paint, width * 0.90f, height * 0.90f, width * 0.60f, second, 0xFF);
            return image;
        }
        if (mode == 8) {
            canvas.drawColor(first);
            float maxDist = (float) Math.hypot(width, height);
            // Transparent up to 25% of the radius, alpha 0x60 at 65% and the solid second colour
            // at the edge. This fades the second colour in over the solid first toward the
            // corners.
            Shader shader = new RadialGradient(width * 0.5f, height * 0.45f, maxDist * 0.60f,
                    new int[]{withAlpha(second, 0), withAlpha(second, 0x60), second},
                    new float[]{0.25f, 0.65f, 1f}, Shader.TileMode.CLAMP);
            paint.setShader(shader);
            canvas.drawRect(0, 0, width, height, paint);
            return image;
        }
        // Start Y is height and end Y is 0, so this base gradient runs bottom-left to top-right,
        // from the second colour to the second darkened 40%.
        int range = blendColors(second, 0xFF000000, 0.40f);
        drawVerticalGradient(canvas, paint, height, width, 0, width, height, second, range);
        // Three translucent diagonal light bands over the base gradient
        for (int i = 0; i < 3; i++) {
            // For i = 0, 1, 2 the bands start at 30%, 55% and 80% of the height on the left. They
            // end at 5%, 30% and 55% on the right, with peak alphas 0x70, 0x58 and 0x40.
            Shader shader = new LinearGradient(0, height * (0.30f + i * 0.25f),
                    width, height * (0.05f + i * 0.25f),
                    new int[]{withAlpha(first, 0), withAlpha(first, 0x70 - i * 0x18), withAlpha(first, 0)},
                    new float[]{0f, 0.5f, 1f}, Shader.TileMode.CLAMP);
            paint.setShader(shader);
            canvas.drawRect(0, 0, width, height, paint);
        }
        return image;
    }

    public static void drawGlow(Canvas canvas, Paint paint, float x, float y, float radius, int color, int peakAlpha) {
        // Alpha falls from the peak at the centre to two fifths at half radius, using integer
        // division: 0xD0 = 208 gives 83. It reaches 0 at the edge.
        Shader shader = new RadialGradient(x, y, radius,
                new int[]{withAlpha(color, peakAlpha), withAlpha(color, peakAlpha * 2 / 5), withAlpha(color, 0)},
                new float[]{0f, 0.5f, 1f}, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        canvas.drawCircle(x, y, radius, paint);
        // Clears the shader so the shared paint carries no glow into later draws.
        paint.setShader(null);
    }

    // Gradient starts at (0, startY) and ends at (endX, endY); fills a width x height rectangle
    public static void drawVerticalGradient(Canvas canvas, Paint paint, float startY, float endX, float endY, int width, int height, int first, int second) {
        // The middle stop sits at 48% rather than 50%. When endX is non-zero the gradient is
        // diagonal, despite the method name.
        int middle = blendColors(first, second, 0.5f);
        Shader shader = new LinearGradient(0, startY, endX, endY,
                new int[]{first, middle, second},
                new float[]{0f, 0.48f, 1f}, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        canvas.drawRect(0, 0, width, height, paint);
        paint.setShader(null);
    }

    public static int loadColor(Context context, int slot) {
        // Slot 1 reads cw_bg_c1 with default index 5. Any other slot reads cw_bg_c2 with default
        // 0. These match the custom-RGB defaults below, 0xFFD70015 and 0xFF000000.
        int code = getAppearancePrefs(context).getInt(slot == 1 ? "cw_bg_c1" : "cw_bg_c2", slot == 1 ? 5 : 0);
        if (code >= 0 && code < paletteSize) return palette[code];
        // An index outside the palette means a custom RGB colour is stored
        return getAppearancePrefs(context).getInt(slot == 1 ? "cw_bg_c1_rgb" : "cw_bg_c2_rgb", slot == 1 ? 0xFFD70015 : 0xFF000000);
    }

    public static SharedPreferences getAppearancePrefs(Context context) {
        // Mode 0 is Context.MODE_PRIVATE.
        return context.getSharedPreferences("appearance", 0);
    }

    public static void putIntPref(Context context, String key, int value) {
        getAppearancePrefs(context).edit().putInt(key, value).apply();
    }

    public static void saveColorPref(Context context, int slot, int color) {
        // Stores the sentinel index paletteSize (24) so loadColor reads the RGB key. Alpha is
        // forced opaque, so 0x123456 is saved as 0xFF123456.
        getAppearancePrefs(context).edit()
                .putInt(slot == 1 ? "cw_bg_c1" : "cw_bg_c2", paletteSize)
                .putInt(slot == 1 ? "cw_bg_c1_rgb" : "cw_bg_c2_rgb", color | 0xFF000000)
                .apply();
    }

    public static int blendColors(int left, int right, float ratio) {
        // Each channel is interpolated linearly, where ratio 0 gives left and 1 gives right.
        // Color.rgb makes the result fully opaque whatever the input alpha.
        int r = Math.round(Color.red(left) + (Color.red(right) - Color.red(left)) * ratio);
        int g = Math.round(Color.green(left) + (Color.green(right) - Color.green(left)) * ratio);
        int b = Math.round(Color.blue(left) + (Color.blue(right) - Color.blue(left)) * ratio);
        return Color.rgb(r, g, b);
    }

    public static int withAlpha(int color, int alpha) {
        // Alpha is clamped to 0–255 and replaces the top byte. For example, withAlpha(0xFF0A84FF,
        // 0x60) gives 0x600A84FF.
        return (color & 0x00FFFFFF) | (Math.max(0, Math.min(0xFF, alpha)) << 24);
    }

    /**
     * The source is opened twice, once for bounds and once for pixels, so openStream must give a
     * fresh stream each time. Any Throwable, an unreadable size or a null decode returns false and
     * changes no preferences.
     */
    public static boolean saveScaledBackground(Context context, ImageSource source) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream stream = source.openStream()) {
                BitmapFactory.decodeStream(stream, null, bounds);
            }
            if (bounds.outWidth > 0) {
                // Downsample by powers of two while the result stays at least 1920x1080
                int sample = 1;
                // For a 7680×4320 image, sample goes to 2 (3840×2160 still fits) and then 4
                // (1920×1080). It stops there because 960 < 1920, so the decode is 1920×1080.
                while (bounds.outWidth / (sample * 2) >= 1920 && bounds.outHeight / (sample * 2) >= 1080) {
                    sample *= 2;
                }
                BitmapFactory.Options decode = new BitmapFactory.Options();
                decode.inSampleSize = sample;
                Bitmap decoded;
                try (InputStream stream = source.openStream()) {
                    decoded = BitmapFactory.decodeStream(stream, null, decode);
                }
                if (decoded != null) {
                    // Overwrites any previous background file, at JPEG quality 92.
                    try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), "cw_background.jpg"))) {
                        decoded.compress(Bitmap.CompressFormat.JPEG, 92, out);
                    }
                    decoded.recycle();
                    // The preference is written only after the file has been written.
                    putIntPref(context, "cw_bg", 3);
                    synchronized (ThemeBackground.class) {
                        cachedBitmap = null;
                        cachedBitmapKey = null;
                    }
                    return true;
                }
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    public static Bitmap loadCoverBackground(MainActivity activity, int width, int height) {
        File file = new File(activity.getFilesDir(), "cw_background.jpg");
        // Returns null when the file is missing or cannot be decoded.
        Bitmap decoded = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (decoded == null) return null;
        Bitmap composite = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Scale to cover the whole target and center the image
        float scale = Math.max(width / (float) decoded.getWidth(), height / (float) decoded.getHeight());
        float drawWidth = decoded.getWidth() * scale;
        float drawHeight = decoded.getHeight() * scale;
        Canvas canvas = new Canvas(composite);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        canvas.drawBitmap(decoded, null,
                new RectF((width - drawWidth) / 2f, (height - drawHeight) / 2f,
                        (width + drawWidth) / 2f, (height + drawHeight) / 2f), paint);
        // Only the composite is returned; the full decoded image is released here.
        decoded.recycle();
        return composite;
    }
}
