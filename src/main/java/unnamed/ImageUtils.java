/*
 * Fetches and prepares artwork. preloadImages hands a batch of sources to an IconLoader on a
 * two-thread pool, pointing it at the "art" directory under the cache dir. download copies an
 * http(s) URL or a content URI into a file by writing a ".part" file first and then renaming it.
 * decodeTrimmedBitmap decodes an image no wider than a given limit and crops near-black borders,
 * using isDarkColumn and isDarkRow, which both build on isDark.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class ImageUtils {

    /**
     * Bound to the main looper, so runnables posted through it run on the UI thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * At most two loads run at once, and any further tasks wait in the queue.
     */
    public static final ExecutorService executor = Executors.newFixedThreadPool(2);

    public static final BitmapCache memoryCache = new BitmapCache(16777216, 1);

    /**
     * Samples about 24 pixels down column x, one every height/24 rows but at least every row, and
     * needs 95% of them dark. With a height of 480 the step is 20, giving 24 samples, and at least
     * 23 must be dark.
     */
    public static boolean isDarkColumn(Bitmap bitmap, int x, int height) {
        int step = Math.max(1, height / 24);
        int y = 0;
        int dark = 0;
        int samples = 0;
        while (y < height) {
            if (isDark(bitmap.getPixel(x, y))) {
                dark++;
            }
            y += step;
            samples++;
        }
        return ((float) dark) >= ((float) samples) * 0.95f;
    }

    // True when every RGB channel is below 22.
    public static boolean isDark(int color) {
        return (((color >> 16) & 255) < 22) && (((color >> 8) & 255) < 22) && (color & 255) < 22;
    }

    public static void preloadImages(Context context, String[] sources, int size, BitmapCallback bitmapCallback) {
        // An empty source list queues no task. Otherwise a single IconLoader handles every source.
        if (sources.length == 0) {
            return;
        }
        executor.execute(new IconLoader(new File(context.getCacheDir(), "art"), sources, context, size, bitmapCallback));
    }

    /**
     * Samples about 32 points from left to right inclusive, using the same 95% rule as
     * isDarkColumn. The last sample can fall short of right when the span is not a multiple of the
     * step.
     */
    public static boolean isDarkRow(Bitmap bitmap, int y, int left, int right) {
        int step = Math.max(1, (right - left) / 32);
        int dark = 0;
        int samples = 0;
        for (int x = left; x <= right; x += step) {
            if (isDark(bitmap.getPixel(x, y))) {
                dark++;
            }
            samples++;
        }
        int total = samples;
        return ((float) dark) >= ((float) total) * 0.95f;
    }

    public static Bitmap decodeTrimmedBitmap(File file, int maxWidth) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decoding only the bounds reads the size without allocating pixels. An outWidth of zero
        // or less means the file could not be decoded, so null is returned.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        if (options.outWidth <= 0) {
            return null;
        }
        // The sample size doubles while one more halving would still leave at least maxWidth. For
        // a width of 4000 and a maxWidth of 1000 it stops at 4, which decodes about 1000 pixels
        // wide.
        int sampleSize = 1;
        while (true) {
            int outWidth = options.outWidth;
            if (outWidth / (sampleSize * 2) < maxWidth) {
                break;
            }
            sampleSize *= 2;
        }
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inSampleSize = sampleSize;
        decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), decodeOptions);
        // Power-of-two sampling can leave the image wider than maxWidth, so it is scaled to
        // exactly maxWidth with the aspect ratio kept. The old bitmap is recycled only when a new
        // one was returned.
        if (bitmap != null && bitmap.getWidth() > maxWidth) {
            float scale = (float) maxWidth / bitmap.getWidth();
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, maxWidth, Math.round(bitmap.getHeight() * scale), true);
            if (scaledBitmap != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaledBitmap;
        }
        if (bitmap == null) {
            return bitmap;
        }
        // Trim near-black borders on each side
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int lastX = width - 1;
        int lastY = height - 1;
        int left = 0;
        int top = 0;
        // Each edge moves inward by at most a third of its dimension. Rows are tested only between
        // the already-trimmed left and right columns.
        while (left < width / 3 && isDarkColumn(bitmap, left, height)) {
            left++;
        }
        int right = lastX;
        while (right > (width * 2) / 3 && isDarkColumn(bitmap, right, height)) {
            right--;
        }
        while (top < height / 3 && isDarkRow(bitmap, top, left, right)) {
            top++;
        }
        int bottom = lastY;
        while (bottom > (height * 2) / 3 && isDarkRow(bitmap, bottom, left, right)) {
            bottom--;
        }
        int cropWidth = (right - left) + 1;
        int cropHeight = (bottom - top) + 1;
        // If every edge moved fewer than 4 pixels the crop is skipped and the bitmap returned as
        // is.
        if (left < 4 && lastX - right < 4 && top < 4 && lastY - bottom < 4) {
            return bitmap;
        }
        if (cropWidth < width / 3 || cropHeight < height / 3) {
            return bitmap;
        }
        // createBitmap can return the same instance, so the source is recycled only when a
        // separate bitmap came back.
        Bitmap cropped = Bitmap.createBitmap(bitmap, left, top, cropWidth, cropHeight);
        if (cropped != bitmap) {
            bitmap.recycle();
        }
        return cropped;
    }

    public static void download(Context context, String source, File file) throws IOException {
        // The "http" prefix also covers https. Any other source is opened as a URI through the
        // ContentResolver.
        if (source.startsWith("http")) {
            HttpURLConnection connection = (HttpURLConnection) new URL(source).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            connection.setRequestProperty("User-Agent", "tvos-launcher/2.0");
            // Writing to ".part" and then renaming means the target file appears only once it is
            // complete. If the rename fails the partial file is deleted and no exception is
            // thrown. I/O errors propagate, while disconnect still runs in the finally block.
            File partFile = new File(file.getPath() + ".part");
            try {
                try (InputStream input = connection.getInputStream();
                     FileOutputStream output = new FileOutputStream(partFile)) {
                    byte[] buffer = new byte[16384];
                    while (true) {
                        int read = input.read(buffer);
                        // read returns -1 at end of stream, which ends the copy.
                        if (read <= 0) {
                            break;
                        }
                        output.write(buffer, 0, read);
                    }
                }
            } finally {
                connection.disconnect();
            }
            if (partFile.renameTo(file)) {
                return;
            }
            partFile.delete();
            return;
        }
        File partFile = new File(file.getPath() + ".part");
        try (InputStream input = context.getContentResolver().openInputStream(Uri.parse(source));
             FileOutputStream output = new FileOutputStream(partFile)) {
            // A null stream from the resolver returns without ever creating the target file.
            if (input == null) {
                return;
            }
            byte[] buffer = new byte[16384];
            while (true) {
                int read = input.read(buffer);
                if (read <= 0) {
                    break;
                }
                output.write(buffer, 0, read);
            }
        }
        if (partFile.renameTo(file)) {
            return;
        }
        partFile.delete();
    }
}
