package unnamed;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Outline that follows the view's size: a circle for avatars, round tiles and picture choices
 * (kinds 0, 2, 3, 7, 8), and a pill, with ends of half the height, for the status and weather pills
 * and the buttons beside them (any other kind).
 */
public final class OutlineClip extends ViewOutlineProvider {
    public final int kind;

    public OutlineClip(int kind) {
        this.kind = kind;
    }

    @Override
    public final void getOutline(View view, Outline outline) {
        int width = view.getWidth();
        int height = view.getHeight();
        switch (this.kind) {
            case 0:
            case 2:
            case 3:
            case 7:
            case 8:
                outline.setOval(0, 0, width, height);
                return;
            default:
                outline.setRoundRect(0, 0, width, height, Math.min(width, height) / 2.0f);
                return;
        }
    }
}
