package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.elsano.tvos.MainActivity;

import java.util.ArrayList;

/**
 * Frosted Control Center tiles: each tile gets, under its own background, the piece of the blurred
 * home screen that lies behind it (MainActivity.updateControlCenterTiles drops that layer again
 * when the glass style changes).
 */
public final class CardTintTask implements BlurTarget {
    public final MainActivity activity;
    public final ArrayList<View> tiles;

    public CardTintTask(MainActivity activity, ArrayList<View> tiles) {
        this.activity = activity;
        this.tiles = tiles;
    }

    @Override
    public void apply(Bitmap blurred) {
        View root = activity.rootLayout;
        if (blurred == null || root == null || root.getWidth() == 0 || root.getHeight() == 0) {
            return;
        }
        float scaleX = blurred.getWidth() / (float) root.getWidth();
        float scaleY = blurred.getHeight() / (float) root.getHeight();
        int[] rootPosition = new int[2];
        root.getLocationInWindow(rootPosition);
        int[] position = new int[2];
        for (View tile : tiles) {
            Drawable background = tile.getBackground();
            // Only the tiles themselves (tagged RowViews), laid out and not yet tinted.
            if (!(tile.getTag() instanceof RowViews) || background == null || background instanceof LayerDrawable
                    || tile.getWidth() == 0 || tile.getHeight() == 0) {
                continue;
            }
            tile.getLocationInWindow(position);
            int left = Math.max(0, Math.min(blurred.getWidth() - 1, Math.round((position[0] - rootPosition[0]) * scaleX)));
            int top = Math.max(0, Math.min(blurred.getHeight() - 1, Math.round((position[1] - rootPosition[1]) * scaleY)));
            int width = Math.max(1, Math.min(blurred.getWidth() - left, Math.round(tile.getWidth() * scaleX)));
            int height = Math.max(1, Math.min(blurred.getHeight() - top, Math.round(tile.getHeight() * scaleY)));
            RoundedBitmapDrawable glass = RoundedBitmapDrawableFactory.create(activity.getResources(),
                    Bitmap.createBitmap(blurred, left, top, width, height));
            // The piece is stretched over the whole tile, so its radius is the tile's, scaled.
            glass.setCornerRadius(ControlCenterTiles.cornerRadiusFor(tile, activity.density) * width / tile.getWidth());
            tile.setBackground(new LayerDrawable(new Drawable[]{glass, background}));
        }
    }
}
