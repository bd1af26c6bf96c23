/*
 * Loads a bitmap for one home item and hands it to the activity's main handler for display in an
 * ImageView. Mode 0 renders an icon tile at twice the requested size. Any other mode loads a
 * background at the requested size and passes it to a preview updater.
 */
package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.elsano.tvos.MainActivity;

public final class BitmapLoadTask implements Runnable {

    @Override
    public final void run() {
        int height = this.height;
        HomeItem appItem = this.source;
        switch (mode) {
            case 0:
                MainActivity mainActivity = this.activity;
                // Throws NullPointerException here if no activity was supplied, before any
                // rendering starts.
                mainActivity.getClass();
                // Both sides are doubled, so a 120 by 80 request renders a 240 by 160 tile; a null
                // result posts nothing, and the view keeps its current image.
                Bitmap iconBitmap = IconPackUtils.renderTile(mainActivity, appItem, this.width * 2, height * 2, false);
                if (iconBitmap != null) {
                    mainActivity.mainHandler.post(new Callback2(this.view, iconBitmap, 13));
                }
                break;

            default:
                MainActivity mainActivity2 = this.activity;
                mainActivity2.getClass();
                int width = this.width;
                Bitmap bitmap = BannerUtils.loadBackground(mainActivity2, appItem, width, height);
                // Posted even when the bitmap is null, so the updater decides how a missing
                // background is shown.
                mainActivity2.mainHandler.post(new PreviewImageUpdater(mainActivity2, this.view, bitmap, width, 2));
                break;
        }
    }

    public final int mode;
    public final MainActivity activity;
    public final ImageView view;
    public final int width;
    public final HomeItem source;
    public final int height;

    public BitmapLoadTask(int width, int height, int mode, HomeItem source, ImageView imageView, MainActivity activity) {
        this.mode = mode;
        this.activity = activity;
        this.source = source;
        this.width = width;
        this.height = height;
        this.view = imageView;
    }
}
