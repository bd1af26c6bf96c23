package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import java.util.Random;

/**
 * Depth scenes: a sky with far ridges as the background layer, and near ridges on a transparent
 * foreground layer, so a clock drawn between the two sits behind the nearest hills. Scene n
 * (wallpaper 2200 + n) has a fixed palette and shape; scene -1 is generated from a seed.
 */
public abstract class DepthWallpaper {
    public static final String[] names = {"Alpine Dawn", "Desert Dunes", "Coastal Dusk", "Misty Forest", "Midnight Peaks"};
    public static final int count = names.length;

    /** Per scene: sky top, sky bottom, sun, then four ridge colours from far to near. */
    public static final int[][] palettes = {
        {0xFF2B4C7E, 0xFFF6B38E, 0xFFFFE3B0, 0xFF7C83A6, 0xFF59618A, 0xFF3A4068, 0xFF222743},
        {0xFF3D7CC9, 0xFFF9D89C, 0xFFFFF4D6, 0xFFE2A46B, 0xFFCC8550, 0xFFAE6637, 0xFF7E4424},
        {0xFF1F2A5A, 0xFFE8766A, 0xFFFFC29A, 0xFF5C4A78, 0xFF433A63, 0xFF2C2949, 0xFF181730},
        {0xFF8FB3A8, 0xFFE3EDE4, 0xFFFFFFFF, 0xFF7FA195, 0xFF5B8374, 0xFF3C6153, 0xFF213F33},
        {0xFF070B1E, 0xFF1B2A55, 0xFFE8ECFF, 0xFF2E3A66, 0xFF222B50, 0xFF161C38, 0xFF0B0F22}
    };

    /**
     * Returns {background, foreground}, both mutable and width x height. A scene index outside
     * the built-ins generates a scene from the seed.
     */
    public static Bitmap[] render(int scene, long seed, int width, int height) {
        int[] p = scene >= 0 && scene < count ? palettes[scene] : generatePalette(seed);
        Random random = new Random(scene >= 0 && scene < count ? 7919L * (scene + 1) : seed);
        Bitmap background = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Bitmap foreground = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas bg = new Canvas(background);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setShader(new LinearGradient(0, 0, 0, height * 0.75f, p[0], p[1], Shader.TileMode.CLAMP));
        bg.drawRect(0, 0, width, height, paint);
        float sunX = width * (0.2f + random.nextFloat() * 0.6f), sunY = height * (0.28f + random.nextFloat() * 0.14f);
        float sunR = height * 0.07f;
        paint.setShader(new RadialGradient(sunX, sunY, sunR * 4f, p[2] & 0x66FFFFFF, p[2] & 0x00FFFFFF, Shader.TileMode.CLAMP));
        bg.drawCircle(sunX, sunY, sunR * 4f, paint);
        paint.setShader(null);
        paint.setColor(p[2]);
        bg.drawCircle(sunX, sunY, sunR, paint);
        // Far ridges go on the background, near ridges on the foreground.
        drawRidge(bg, paint, random, p[3], width, height, 0.42f, 0.10f);
        drawRidge(bg, paint, random, p[4], width, height, 0.50f, 0.09f);
        Canvas fg = new Canvas(foreground);
        drawRidge(fg, paint, random, p[5], width, height, 0.62f, 0.07f);
        drawRidge(fg, paint, random, p[6], width, height, 0.74f, 0.06f);
        return new Bitmap[]{background, foreground};
    }

    /** A filled ridge whose crest wanders around base (a fraction of the height) by amp. */
    public static void drawRidge(Canvas canvas, Paint paint, Random random, int colour, int width, int height, float base, float amp) {
        float[] phase = {random.nextFloat() * 6.28f, random.nextFloat() * 6.28f, random.nextFloat() * 6.28f};
        float[] freq = {1.3f + random.nextFloat(), 3.1f + random.nextFloat() * 2f, 7f + random.nextFloat() * 4f};
        Path path = new Path();
        path.moveTo(0, height);
        int step = Math.max(2, width / 240);
        for (int x = 0; x <= width + step; x += step) {
            float t = (float) x / Math.max(1, width);
            double wave = 0.6 * Math.sin(t * freq[0] * Math.PI + phase[0]) + 0.3 * Math.sin(t * freq[1] * Math.PI + phase[1])
                    + 0.1 * Math.sin(t * freq[2] * Math.PI + phase[2]);
            path.lineTo(Math.min(x, width), (float) (height * (base - amp * wave)));
        }
        path.lineTo(width, height);
        path.close();
        paint.setShader(null);
        paint.setColor(colour);
        canvas.drawPath(path, paint);
    }

    /** A palette around a hue taken from the seed. */
    public static int[] generatePalette(long seed) {
        float hue = (float) Math.floorMod(seed * 137L, 360L);
        float[] hsv = {hue, 0.55f, 0.45f};
        int top = Color.HSVToColor(hsv);
        int bottom = Color.HSVToColor(new float[]{(hue + 40f) % 360f, 0.45f, 0.95f});
        int sun = Color.HSVToColor(new float[]{(hue + 40f) % 360f, 0.2f, 1f});
        int[] p = {top, bottom, sun, 0, 0, 0, 0};
        for (int i = 0; i < 4; i++) {
            p[3 + i] = Color.HSVToColor(new float[]{(hue + 200f) % 360f, 0.35f + 0.1f * i, 0.55f - 0.12f * i});
        }
        return p;
    }

    /** The first row of the foreground that has any visible pixel, or the height if none. */
    public static int foregroundTop(Bitmap foreground) {
        int w = foreground.getWidth(), h = foreground.getHeight();
        int step = Math.max(1, w / 64);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x += step) {
                if (Color.alpha(foreground.getPixel(x, y)) > 0) return y;
            }
        }
        return h;
    }
}
