package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Frosted-glass blurs of wallpapers and screen captures: a downscaled copy is box-blurred three
 * times (close to a Gaussian). Asynchronous blurs run on one worker thread and hand their result
 * back on the main thread.
 */
public abstract class BitmapBlurer {
    /** Source bitmap to its blurred copy, filled by blurAsync (ActionTask kind 4). */
    public static final LruCache cache = new LruCache<Bitmap, Bitmap>(4);
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The longer side of the working copy; a blur does not need more detail than this. */
    public static final int WORK_SIZE = 240;
    /** Blur radius, in pixels of the working copy. */
    public static final int RADIUS = 6;

    /** Returns a new, smaller, blurred copy of the source. */
    public static Bitmap blur(Bitmap source) {
        return blur(source, RADIUS);
    }

    /** Like blur(Bitmap) with the given radius, in pixels of the working copy. */
    public static Bitmap blur(Bitmap source, int radius) {
        int w = source.getWidth(), h = source.getHeight();
        float f = Math.min(1f, (float) WORK_SIZE / Math.max(w, h));
        Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, Math.round(w * f)), Math.max(1, Math.round(h * f)), true);
        Bitmap out = small.copy(Bitmap.Config.ARGB_8888, true);
        int[] px = new int[out.getWidth() * out.getHeight()];
        out.getPixels(px, 0, out.getWidth(), 0, 0, out.getWidth(), out.getHeight());
        for (int pass = 0; pass < 3; pass++) boxBlur(px, out.getWidth(), out.getHeight(), Math.max(1, radius));
        out.setPixels(px, 0, out.getWidth(), 0, 0, out.getWidth(), out.getHeight());
        return out;
    }

    /** Blurs on the worker thread and hands the result to the target on the main thread. */
    public static void blur(Bitmap source, BlurTarget target) {
        executor.execute(() -> {
            Bitmap blurred;
            try {
                blurred = blur(source);
            } catch (Throwable t) {
                return;
            }
            mainHandler.post(new BitmapTask(target, blurred));
        });
    }

    /** Like blur(Bitmap, BlurTarget), for a sink; a source blurred before is answered at once. */
    public static void blurAsync(Bitmap source, BitmapSink sink) {
        Bitmap cached = (Bitmap) cache.get(source);
        if (cached != null && !cached.isRecycled()) {
            sink.accept(cached);
            return;
        }
        executor.execute(() -> {
            Bitmap blurred;
            try {
                blurred = blur(source);
            } catch (Throwable t) {
                return;
            }
            mainHandler.post(new ActionTask(source, blurred, sink, 4));
        });
    }

    /**
     * Softens a mutable bitmap in place: each pass mixes every pixel with the mean of its 5x5
     * neighbourhood by strength (0 keeps it, 1 replaces it).
     */
    public static void blur(Bitmap bitmap, int passes, float strength) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        float s = Math.max(0f, Math.min(1f, strength));
        for (int pass = 0; pass < passes; pass++) {
            int[] mean = px.clone();
            boxBlur(mean, w, h, 2);
            for (int i = 0; i < px.length; i++) {
                int a = px[i], b = mean[i];
                px[i] = mix(a >>> 24, b >>> 24, s) << 24 | mix(a >> 16 & 255, b >> 16 & 255, s) << 16
                        | mix(a >> 8 & 255, b >> 8 & 255, s) << 8 | mix(a & 255, b & 255, s);
            }
        }
        bitmap.setPixels(px, 0, w, 0, 0, w, h);
    }

    public static int mix(int a, int b, float t) {
        return Math.round(a + (b - a) * t);
    }

    /**
     * Crops the part of a bitmap that shows rect, where rect is given in a width x height space
     * that the whole bitmap covers (such as the root layout). The crop is at least 1x1.
     */
    public static Bitmap cropToRect(Bitmap bitmap, RectF rect, int width, int height) {
        float sx = bitmap.getWidth() / (float) Math.max(1, width);
        float sy = bitmap.getHeight() / (float) Math.max(1, height);
        int x = Math.max(0, Math.min(bitmap.getWidth() - 1, (int) (rect.left * sx)));
        int y = Math.max(0, Math.min(bitmap.getHeight() - 1, (int) (rect.top * sy)));
        int cw = Math.max(1, Math.min(bitmap.getWidth() - x, Math.round(rect.width() * sx)));
        int ch = Math.max(1, Math.min(bitmap.getHeight() - y, Math.round(rect.height() * sy)));
        return Bitmap.createBitmap(bitmap, x, y, cw, ch);
    }

    /**
     * Draws a laid-out view into a bitmap at 1/factor of its size, or returns null when it has no
     * size or cannot be drawn.
     */
    public static Bitmap captureView(View view, int factor) {
        int f = Math.max(1, factor);
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) return null;
        try {
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth() / f), Math.max(1, view.getHeight() / f), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.scale(1f / f, 1f / f);
            view.draw(canvas);
            return bitmap;
        } catch (Throwable t) {
            return null;
        }
    }

    /** One horizontal and one vertical running-sum pass of the given radius, edges clamped. */
    public static void boxBlur(int[] px, int w, int h, int r) {
        int[] tmp = new int[px.length];
        pass(px, tmp, w, h, r, 1, w);
        pass(tmp, px, h, w, r, w, 1);
    }

    /** Blurs lines of length len (step along a line, stride between lines) from src into dst. */
    public static void pass(int[] src, int[] dst, int len, int lines, int r, int step, int stride) {
        int div = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * stride;
            int sa = 0, sr = 0, sg = 0, sb = 0;
            for (int i = -r; i <= r; i++) {
                int c = src[base + Math.max(0, Math.min(len - 1, i)) * step];
                sa += c >>> 24; sr += c >> 16 & 255; sg += c >> 8 & 255; sb += c & 255;
            }
            for (int i = 0; i < len; i++) {
                dst[base + i * step] = (sa / div) << 24 | (sr / div) << 16 | (sg / div) << 8 | (sb / div);
                int out = src[base + Math.max(0, i - r) * step];
                int in = src[base + Math.min(len - 1, i + r + 1) * step];
                sa += (in >>> 24) - (out >>> 24);
                sr += (in >> 16 & 255) - (out >> 16 & 255);
                sg += (in >> 8 & 255) - (out >> 8 & 255);
                sb += (in & 255) - (out & 255);
            }
        }
    }
}
