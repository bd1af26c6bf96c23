/*
 * Shows a popup centred on the root layout and focuses its first focusable menu row. When animated
 * is true, the content is measured first so renderBlur gets the exact on-screen rectangle.
 * Otherwise the blur background is captured after the popup is shown.
 */
package unnamed;

import android.graphics.RectF;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.elsano.tvos.MainActivity;

public final class PopupRevealer
implements Runnable {
    public final MainActivity activity;
    public final boolean animated;
    public final View content;
    public final LinearLayout menuList;
    public final PopupWindow popup;
    public final Anchor transition;
    public final int widthPercent;

    public PopupRevealer(MainActivity mainActivity, boolean bl, int n, View view, Anchor anchor, PopupWindow popupWindow, LinearLayout linearLayout) {
        this.activity = mainActivity;
        this.animated = bl;
        this.widthPercent = n;
        this.content = view;
        this.transition = anchor;
        this.popup = popupWindow;
        this.menuList = linearLayout;
    }

    @Override
    public final void run() {
        View view = this.content;
        int n = 0;
        MainActivity mainActivity = this.activity;
        boolean bl = this.animated;
        if (bl) {
            // widthPercent is multiplied by density, so 400 at density 2.0 gives an exact width of
            // 800 pixels; the height is left unspecified.
            int n1 = (int)((float)this.widthPercent * mainActivity.density);
            view.measure(View.MeasureSpec.makeMeasureSpec(n1, 1073741824), View.MeasureSpec.makeMeasureSpec(0, 0));
            float f = view.getMeasuredHeight();
            // Centre the measured popup inside the root layout
            float f2 = (float)(mainActivity.rootLayout.getWidth() - n1) / 2.0f;
            // Example: a 1920x1080 root with an 800x400 popup gives a left edge of 560 and a top
            // of 340.
            float f3 = ((float)mainActivity.rootLayout.getHeight() - f) / 2.0f;
            RectF rectF = new RectF(f2, f3, (float)n1 + f2, f + f3);
            FrameLayout frameLayout = mainActivity.rootLayout;
            mainActivity.renderBlur(this.transition, rectF, true, frameLayout);
        }
        // The content starts transparent, and the reveal task is posted so that it runs after the
        // popup is shown.
        view.setAlpha(0.0f);
        FrameLayout frameLayout = mainActivity.rootLayout;
        this.popup.showAtLocation(frameLayout, 17, 0, 0);
        LinearLayout linearLayout = this.menuList;
        view.post(new RevealAnimTask(view, linearLayout, 1));
        if (!bl) {
            mainActivity.captureBlurBackground(false);
        }
        // If no row is focusable, no focus is requested.
        while (n < linearLayout.getChildCount()) {
            if (linearLayout.getChildAt(n).isFocusable()) {
                linearLayout.getChildAt(n).requestFocus();
                return;
            }
            ++n;
        }
    }
}
