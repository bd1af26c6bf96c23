/*
 * Shows the root layout's black background until the blurred backdrop is fully in place, then
 * removes it. Each pre-draw pass checks the activity's blur container, cached bitmap and back
 * image, and stores the result in the activity's isRemapping flag.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewTreeObserver;

import com.elsano.tvos.MainActivity;

// =============================================================================
// PREDRAW LISTENER: 背景が不透明に揃ったときだけルートの黒背景を外す
// =============================================================================
public final class BackgroundSyncListener implements ViewTreeObserver.OnPreDrawListener {
    public final MainActivity activity;

    public BackgroundSyncListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override public final boolean onPreDraw() {
        // A hidden blur container counts as alpha 0, so the background is never removed while it
        // is not visible.
        float alpha = (activity.blurContainer.getVisibility() == View.VISIBLE) ? 
            activity.blurContainer.getAlpha() : 0f;
        boolean complete = (alpha >= 0.999f && activity.cachedBitmap != null && activity.backImage.getAlpha() >= 0.999f);
        // The background changes only when the state flips, so a new ColorDrawable is not made
        // every frame.
        if (complete != activity.isRemapping) {
            activity.isRemapping = complete;
            activity.rootLayout.setBackground(complete ? null : new ColorDrawable(Color.BLACK));
        }
        return true; // 常に描画を妨げずに許可 (Always allow non-blocking)
    }
}
