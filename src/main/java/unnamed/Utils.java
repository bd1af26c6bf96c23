/*
 * Renders the fractal glass wallpaper and the shading laid over finished wallpapers. renderFractal
 * first picks a base picture: the saved custom image, a preset's colour pair, or the "fg_source"
 * choice, with the first preset's mesh as a fallback. It optionally blurs a quarter-size copy of
 * the base. It then slices the output into vertical facets, each drawn from a wider strip of the
 * base, with a light-to-dark sheen and optional coloured edge fringes. applyShading darkens a
 * bitmap in place when it is mutable.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import java.io.File;

/**
 * Wallpaper rendering helpers: the fractal glass wallpapers (2000 to 2006 are presets over their
 * own colours, 2100 uses the base chosen in "fg_source" or the user's picture) and the shading laid
 * over every rendered wallpaper.
 */
public abstract class Utils {
    /**
     * Indexed by wallpaper id minus 2000, in the same order as fractalColours, so both need seven
     * entries for ids 2000 to 2006.
     */
    public static final String[] fractalNames = {"Aurora", "Ember", "Lagoon", "Orchid", "Forest", "Dusk", "Graphite"};
    /**
     * Each pair is handed to MeshGradient.create as its two colours.
     */
    public static final int[][] fractalColours = {
        {0xFF24D1A0, 0xFF3A1C8C}, {0xFFFF7A2E, 0xFF5C0A14}, {0xFF2EC4E6, 0xFF0A3D5C}, {0xFFD86BFF, 0xFF3B0F5E},
        {0xFF5FBF5A, 0xFF0F3D24}, {0xFFF28AA0, 0xFF26204F}, {0xFFA0A4B0, 0xFF1C1D22}
    };

    /**
     * Vertical glass facets ("fg_facets" * 3 + 6 of them) over a base picture: each facet shows a
     * wider strip of the base squeezed in ("fg_refraction", 0 to 20), over a base softened by
     * "fg_blur" (0 to 10), with coloured fringes at the facet edges ("fg_chroma", 0 to 10).
     */
    public static Bitmap renderFractal(Context context, int width, int height) {
        SharedPreferences prefs = WallpaperHelper.getPrefs(context);
        int wallpaper = WallpaperHelper.getWallpaper(context);
        Bitmap base = null;
        if (WallpaperHelper.fractalUsesCustomImage(context)) {
            base = WallpaperHelper.decodeCentreCrop(new File(context.getFilesDir(), "fractal_background.jpg"), width, height);
        } else if (wallpaper >= 2000 && wallpaper <= 2006) {
            int[] c = fractalColours[wallpaper - 2000];
            base = MeshGradient.create(7, c[0], c[1], width, height);
        } else {
            // Values outside 0 to 4 are clamped, so sources 2 to 4 always index modeColours 0 to
            // 2.
            int source = Math.max(0, Math.min(4, prefs.getInt("fg_source", 0)));
            if (source == 0) {
                Bitmap[] layers = DepthWallpaper.render(-1, prefs.getLong("wp_scene_seed", 1), width, height);
                // Flattens the second layer onto the first, which then serves as the base.
                new Canvas(layers[0]).drawBitmap(layers[1], 0, 0, null);
                base = layers[0];
            } else if (source == 1) {
                base = WallpaperHelper.renderGradient(context, width, height);
            } else {
                int[] c = FractalGlassOptions.modeColours[source - 2];
                base = MeshGradient.create(7, c[0], c[1], width, height);
            }
        }
        // Reached when the custom image or any renderer gives no bitmap; the first preset's
        // colours are used instead.
        if (base == null) {
            base = MeshGradient.create(7, fractalColours[0][0], fractalColours[0][1], width, height);
        }
        // With the default 5 this gives 5 * 3 + 6 = 21 facets; the floor of 2 only matters for
        // negative stored values.
        int facets = Math.max(2, WallpaperHelper.getInt(context, "fg_facets", 5) * 3 + 6);
        // The default 12 becomes 0.6.
        float refraction = Math.max(0, Math.min(20, prefs.getInt("fg_refraction", 12))) / 20f;
        int blur = Math.max(0, Math.min(10, prefs.getInt("fg_blur", 3)));
        int chroma = Math.max(0, Math.min(10, prefs.getInt("fg_chroma", 4)));
        Bitmap source = base;
        if (blur > 0) {
            // Softened on a quarter-size copy; drawing it back scales it up with filtering.
            source = Bitmap.createScaledBitmap(base, Math.max(1, width / 4), Math.max(1, height / 4), true)
                    .copy(Bitmap.Config.ARGB_8888, true);
            BitmapBlurer.blur(source, blur, 1f);
        }
        // Maps output coordinates onto the source's pixels; for a 1920-wide output and a blurred
        // 480-wide source, sx is 0.25.
        float sx = source.getWidth() / (float) width, sy = source.getHeight() / (float) height;
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        Paint shade = new Paint(Paint.DITHER_FLAG);
        float facet = width / (float) facets;
        Rect src = new Rect();
        RectF dst = new RectF();
        for (int i = 0; i < facets; i++) {
            float left = i * facet, centre = left + facet / 2f;
            // Half the width of the sampled strip. With refraction 0.6 it is 1.1 facets, so a
            // strip 2.2 facets wide is squeezed into one. For 1920 px and 21 facets, a facet is
            // about 91.4 px and the strip about 201 px.
            float half = facet * (1f + 2f * refraction) / 2f;
            // Clamped to the source, so the outermost facets sample a narrower strip and are
            // stretched less. Ceil on the right keeps the strip from losing its last partial
            // pixel.
            src.set(Math.max(0, (int) ((centre - half) * sx)), 0,
                    Math.min(source.getWidth(), (int) Math.ceil((centre + half) * sx)), source.getHeight());
            // The extra pixel overlaps the next facet so fractional edges leave no gap.
            dst.set(left, 0, left + facet + 1f, height);
            canvas.drawBitmap(source, src, dst, paint);
            // A white sheen fades out by 35% of the facet, and shadow builds from 70% to the right
            // edge.
            shade.setShader(new LinearGradient(left, 0, left + facet, 0,
                    new int[]{0x33FFFFFF, 0x00FFFFFF, 0x00000000, 0x2E000000}, new float[]{0f, 0.35f, 0.7f, 1f}, Shader.TileMode.CLAMP));
            canvas.drawRect(left, 0, left + facet + 1f, height, shade);
            if (chroma > 0) {
                // With chroma 4, the fringe is 0.048 facets, about 4.4 px on a 91.4 px facet, at
                // alpha 40; chroma 10 gives alpha 100.
                float fringe = facet * 0.012f * chroma;
                int alpha = 10 * chroma;
                // The shader has to go; otherwise it would override the plain fringe colour.
                shade.setShader(null);
                shade.setColor(alpha << 24 | 0xFF3B30);
                canvas.drawRect(left, 0, left + fringe, height, shade);
                shade.setColor(alpha << 24 | 0x2F7BFF);
                canvas.drawRect(left + facet - fringe, 0, left + facet, height, shade);
            }
        }
        return out;
    }

    /** Darkens the lower part and the corners a little, so the home screen text stays readable. */
    public static Bitmap applyShading(Bitmap bitmap) {
        // A mutable input is drawn on and returned itself, so the caller's bitmap changes; only an
        // immutable one is copied.
        Bitmap out = bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int w = out.getWidth(), h = out.getHeight();
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.DITHER_FLAG);
        // Clear above 45% of the height, then darkening towards the bottom; CLAMP keeps the upper
        // part clear.
        paint.setShader(new LinearGradient(0, h * 0.45f, 0, h, 0x00000000, 0x59000000, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, w, h, paint);
        // The radius is 0.75 of the longer side. On 1920x1080 it is 1440, and the corners lie
        // about 1101 px from the centre, so they get roughly three quarters of the end darkness.
        paint.setShader(new RadialGradient(w / 2f, h / 2f, Math.max(w, h) * 0.75f, 0x00000000, 0x33000000, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, w, h, paint);
        return out;
    }
}
