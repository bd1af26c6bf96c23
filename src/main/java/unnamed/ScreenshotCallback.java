package unnamed;

import android.accessibilityservice.AccessibilityService;
import android.graphics.Bitmap;
import android.hardware.HardwareBuffer;

import com.elsano.tvos.RemapService;

/**
 * Receives RemapService's screenshot of the app in front and keeps a small software copy for
 * that package's recent-apps card (CacheDefaults.DEFAULT_CACHE, read by MainActivity). The
 * follow-up action, if any, then runs on the main handler whether or not the shot succeeded.
 */
public final class ScreenshotCallback implements AccessibilityService.TakeScreenshotCallback {
    /** Width of the kept copy; the cards are at most this wide. */
    static final int SHOT_WIDTH = 640;

    public final String packageName;
    public final Runnable action;

    public ScreenshotCallback(String packageName, Runnable action) {
        this.packageName = packageName;
        this.action = action;
    }

    @Override
    public final void onSuccess(AccessibilityService.ScreenshotResult result) {
        HardwareBuffer buffer = result.getHardwareBuffer();
        try {
            Bitmap hardware = Bitmap.wrapHardwareBuffer(buffer, result.getColorSpace());
            if (hardware != null) {
                Bitmap soft = hardware.copy(Bitmap.Config.ARGB_8888, false);
                hardware.recycle();
                if (soft != null && soft.getWidth() > 0) {
                    int height = Math.max(1, soft.getHeight() * SHOT_WIDTH / soft.getWidth());
                    Bitmap scaled = Bitmap.createScaledBitmap(soft, SHOT_WIDTH, height, true);
                    if (scaled != soft) soft.recycle();
                    synchronized (CacheDefaults.class) {
                        CacheDefaults.DEFAULT_CACHE.put(packageName, scaled);
                    }
                }
            }
        } catch (RuntimeException ignored) {
            // A shot that can't be copied just leaves the card with its rendered preview.
        } finally {
            buffer.close();
        }
        finish();
    }

    @Override
    public final void onFailure(int errorCode) {
        finish();
    }

    private void finish() {
        if (action != null) {
            RemapService.mainHandler.post(action);
        }
    }
}
