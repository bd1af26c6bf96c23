package unnamed;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * A soft mesh gradient: a number of colour points between two colours, blended by inverse squared
 * distance on a small grid that is then scaled up with filtering. The points come from the colours,
 * so the same inputs always give the same picture.
 */
public abstract class MeshGradient {
    /** Columns of the working grid; its rows follow the aspect ratio. */
    public static final int GRID = 48;

    /** Returns a mutable width x height bitmap. */
    public static Bitmap create(int points, int colour1, int colour2, int width, int height) {
        int n = Math.max(2, points);
        int gw = GRID;
        int gh = Math.max(2, Math.round(GRID * (float) height / Math.max(1, width)));
        long seed = (colour1 * 31L + colour2) ^ 0x5DEECE66DL;
        java.util.Random random = new java.util.Random(seed);
        float[] px = new float[n], py = new float[n];
        int[] pc = new int[n];
        for (int i = 0; i < n; i++) {
            px[i] = random.nextFloat();
            py[i] = random.nextFloat();
            // Alternating ends with some in between, so both colours always show.
            float t = i % 2 == 0 ? random.nextFloat() * 0.35f : 0.65f + random.nextFloat() * 0.35f;
            pc[i] = blend(colour1, colour2, t);
        }
        int[] pixels = new int[gw * gh];
        for (int y = 0; y < gh; y++) {
            for (int x = 0; x < gw; x++) {
                float fx = (x + 0.5f) / gw, fy = (y + 0.5f) / gh;
                float sw = 0, r = 0, g = 0, b = 0;
                for (int i = 0; i < n; i++) {
                    float dx = fx - px[i], dy = (fy - py[i]) * gh / gw;
                    float w = 1f / (dx * dx + dy * dy + 0.002f);
                    sw += w;
                    r += Color.red(pc[i]) * w;
                    g += Color.green(pc[i]) * w;
                    b += Color.blue(pc[i]) * w;
                }
                pixels[y * gw + x] = Color.rgb(Math.round(r / sw), Math.round(g / sw), Math.round(b / sw));
            }
        }
        Bitmap grid = Bitmap.createBitmap(pixels, gw, gh, Bitmap.Config.ARGB_8888);
        Bitmap out = Bitmap.createScaledBitmap(grid, Math.max(1, width), Math.max(1, height), true);
        return out.isMutable() ? out : out.copy(Bitmap.Config.ARGB_8888, true);
    }

    public static int blend(int a, int b, float t) {
        return Color.rgb(Math.round(Color.red(a) + (Color.red(b) - Color.red(a)) * t),
                Math.round(Color.green(a) + (Color.green(b) - Color.green(a)) * t),
                Math.round(Color.blue(a) + (Color.blue(b) - Color.blue(a)) * t));
    }
}
