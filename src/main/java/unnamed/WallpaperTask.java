/*
 * Renders a bitmap in one of two modes, fixed by the constructor used: a home tile for an item at
 * a given size, or a wallpaper at a given size. A tile is skipped when the activity's counter has
 * moved on. Otherwise it is cached in memory under package and size and posted to its ImageView
 * through the main handler. A wallpaper is rendered and its timing logged, and it becomes the
 * shared cached wallpaper only if its key still matches the current wallpaper and size. The
 * callback runs afterwards, even when rendering failed.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import com.elsano.tvos.MainActivity;

public final class WallpaperTask implements Runnable {
    public final int kind;
    public final Context context;
    public final int wallpaperId;
    public final int width;
    public final int height;
    public final Object key;
    public final Object callback;

    /**
     * Tile mode. wallpaperId must equal the activity's dividerCount when the task runs, or the
     * task does nothing.
     */
    public WallpaperTask(int wallpaperId, int width, int height, HomeItem tag, ImageView target, MainActivity activity) {
        this.kind = 0;
        this.context = activity;
        this.wallpaperId = wallpaperId;
        this.key = tag;
        this.width = width;
        this.height = height;
        this.callback = target;
    }

    @Override
    public final void run() {
        switch(kind) {
            case 0: {
                MainActivity activity = (MainActivity) this.context;
                int forceRedraw = activity.dividerCount;
                if (this.wallpaperId != forceRedraw) return;
                HomeItem item = (HomeItem) this.key;
                int width = this.width;
                int height = this.height;
                boolean themed = true;
                Bitmap bitmap = IconPackUtils.renderTile(activity, item, width, height, themed);
                if (bitmap != null) {
                    // Example: a tile rendered at 320x180 is stored under its package name
                    // followed by "|320x180".
                    String memoryKey = item.packageName + "|" + width + "x" + height;
                    activity.bitmapCache3.put(memoryKey, bitmap);
                }
                if (bitmap != null) activity.mainHandler.post(new PreviewImageUpdater(activity, (ImageView) this.callback, bitmap, width, 1));
                return;
            }
            default: {
                Context context = this.context;
                int wallpaperId = this.wallpaperId;
                int width = this.width;
                int height = this.height;
                String key = (String) this.key;
                ActivityUiTask callback = (ActivityUiTask)this.callback;
                Bitmap bitmap = null;
                try {
                    long start = System.currentTimeMillis();
                    bitmap = WallpaperHelper.renderWallpaper(context, wallpaperId, width, height);
                    Log.i("TvHome", "Wallpaper " + wallpaperId + " " + width + "x" + height + " drawn in " + (System.currentTimeMillis() - start) + "ms");
                } catch (Throwable error) {
                    Log.w("TvHome", "Wallpaper render failed: " + error);
                }

                // The static cache fields are read and written under the class lock.
                synchronized(WallpaperHelper.class) {
                    // The pending signature is cleared when it matches this job, whether or not
                    // rendering succeeded.
                    if (WallpaperHelper.cachedSignature != null && WallpaperHelper.cachedSignature.equals(key)) WallpaperHelper.cachedSignature = null;
                    if (bitmap != null) {
                        // Stores the bitmap only if the key for the current wallpaper and size
                        // still equals this job's key. A render made stale by a change partway
                        // through is therefore not cached.
                        String liveKey = WallpaperHelper.getCacheKey(context, WallpaperHelper.getWallpaper(context), width, height);
                        if (key.equals(liveKey)) {
                            WallpaperHelper.cachedBitmap = bitmap;
                            WallpaperHelper.cachedKey = key;
                        }
                    }
                }

                // The callback runs outside the lock, including after a failed render.
                callback.run();
                return;
            }
        }
    }

    /**
     * Wallpaper mode. key is the cache key the result is stored under if it is still current.
     */
    public WallpaperTask(Context context, int wallpaperId, int width, int height, String key, ActivityUiTask callback) {
        this.kind = 1;
        this.context = context;
        this.wallpaperId = wallpaperId;
        this.width = width;
        this.height = height;
        this.key = key;
        this.callback = callback;
    }
}
