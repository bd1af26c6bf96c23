package unnamed;

import android.graphics.Bitmap;

import com.elsano.tvos.MainActivity;

/**
 * The blurred wallpaper for the backdrop behind menus and popups (loadBackgroundBitmap). It is
 * shown only if no newer capture has started; crossfade shows it at once, otherwise it fades in.
 */
public final class ArtLoadedCallback implements BitmapSink {
    public final int slot;
    public final MainActivity activity;
    public final boolean crossfade;

    public ArtLoadedCallback(int slot, MainActivity activity, boolean crossfade) {
        this.slot = slot;
        this.activity = activity;
        this.crossfade = crossfade;
    }

    @Override
    public void accept(Bitmap blurred) {
        new ImageUpdater(activity, slot, blurred, crossfade, 0).run();
    }
}
