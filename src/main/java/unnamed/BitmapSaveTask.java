package unnamed;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.elsano.tvos.MainActivity;

import java.util.ArrayList;

/**
 * Bitmap work for a view, by kind. 12: the home screen behind the Control Center is captured and
 * blurred for the BlurTarget (the tiles' CardTintTask). 16: the weather card's liquid glass is
 * hooked to the view it shows through, once the card is laid out. 24 (any other): on its own
 * thread, the app icons of the debloat list are loaded by the package name in each ImageView's tag
 * and set on the UI thread.
 */
public final class BitmapSaveTask implements Runnable {
    public final Object target;
    public final Object arg;
    public final int kind;

    public BitmapSaveTask(Object target, Object arg, int kind) {
        this.target = target;
        this.arg = arg;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 12: {
                MainActivity activity = (MainActivity) target;
                // A capture at one 320th of the width per pixel is enough for a blur.
                if (activity.blurTarget != null && activity.blurTarget.getWidth() > 0) {
                    Bitmap capture = BitmapBlurer.captureView(activity.blurTarget, Math.max(1, activity.blurTarget.getWidth() / 320));
                    if (capture != null) BitmapBlurer.blur(capture, (BlurTarget) arg);
                }
                return;
            }
            case 16: {
                MainActivity activity = (MainActivity) target;
                WeatherView card = (WeatherView) arg;
                Anchor glass = activity.backdropCache;
                glass.hostView = card;
                glass.sourceView = activity.blurTarget != null ? activity.blurTarget : activity.rootLayout;
                glass.invalidateSelf();
                card.invalidate();
                return;
            }
            default: {
                ArrayList<ImageView> icons = (ArrayList<ImageView>) target;
                PackageManager pm = (PackageManager) arg;
                for (ImageView icon : icons) {
                    try {
                        Drawable drawable = pm.getApplicationIcon((String) icon.getTag());
                        icon.post(new ImageSetTask(icon, drawable));
                    } catch (PackageManager.NameNotFoundException ignored) {
                        // An app removed meanwhile keeps the placeholder icon.
                    }
                }
                return;
            }
        }
    }

    /** Sets a loaded icon on the UI thread. */
    public static final class ImageSetTask implements Runnable {
        public final ImageView view;
        public final Drawable drawable;

        public ImageSetTask(ImageView view, Drawable drawable) {
            this.view = view;
            this.drawable = drawable;
        }

        @Override
        public final void run() {
            view.setImageDrawable(drawable);
        }
    }
}
