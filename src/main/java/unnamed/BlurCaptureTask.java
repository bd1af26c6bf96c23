package unnamed;

import android.graphics.Bitmap;

import com.elsano.tvos.MainActivity;

/**
 * Blurs a downscaled capture of the screen off the main thread for the backdrop behind menus and
 * popups, then shows it through ImageUpdater (kind 0 fades in over 160 ms, others over 240 ms).
 * Liquid glass keeps a lighter blur than frosted glass.
 */
public final class BlurCaptureTask implements Runnable {
    public final MainActivity activity;
    public final boolean liquid;
    public final Bitmap capture;
    /** Size of the captured view. */
    public final int width;
    public final int height;
    public final int generation;
    public final boolean animate;
    public final int kind;

    public BlurCaptureTask(MainActivity activity, boolean liquid, Bitmap capture, int width, int height, int generation, boolean animate, int kind) {
        this.activity = activity;
        this.liquid = liquid;
        this.capture = capture;
        this.width = width;
        this.height = height;
        this.generation = generation;
        this.animate = animate;
        this.kind = kind;
    }

    @Override
    public void run() {
        Bitmap blurred;
        try {
            if (liquid) {
                blurred = capture.copy(Bitmap.Config.ARGB_8888, true);
                BitmapBlurer.blur(blurred, 2, 0.8f);
            } else {
                blurred = BitmapBlurer.blur(capture);
            }
        } catch (Throwable t) {
            return;
        }
        activity.mainHandler.post(new ImageUpdater(activity, generation, blurred, animate, kind));
    }
}
