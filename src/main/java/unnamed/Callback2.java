package unnamed;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.storage.StorageVolume;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.elsano.tvos.MainActivity;
import com.elsano.tvos.R;

/**
 * Runnable whose job is picked by kind; target and arg change type with it, as the constructing
 * call passes them (new Callback2(target, arg, kind)).
 */
public final class Callback2 implements Runnable {
    public final int kind;
    public final Object target;
    public final Object arg;

    public Callback2(Object target, Object arg, int kind) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 1: {
                // The old caption has faded out: show the new slide's caption, then let it drift.
                AerialBackgroundView aerialView = (AerialBackgroundView) this.target;
                String caption = (String) ((SparseMapHolder) this.arg).state;
                aerialView.captionView.setText(caption);
                aerialView.captionView.setTranslationX(0.0f);
                aerialView.captionView.setTranslationY(0.0f);
                if (caption != null && !caption.isEmpty()) {
                    aerialView.captionView.animate().alpha(1.0f).setDuration(600L).withEndAction(aerialView.resumeTask).start();
                }
                return;
            }
            case 2: {
                // End of the press: the card springs back to its focused size, then the action runs.
                View card = (View) this.target;
                card.setPressed(false);
                float scale = card.isFocused() ? AppListAdapter.sIconScale : 1.0f;
                card.animate().scaleX(scale).scaleY(scale).setDuration(160L).setInterpolator(AppListAdapter.sOvershootPath).start();
                ((Runnable) this.arg).run();
                return;
            }
            case 3: {
                AppListAdapter adapter = (AppListAdapter) this.target;
                adapter.listener.onTileTap((HomeItem) this.arg);
                return;
            }
            case 4:
                ((ValueAnimator) this.arg).start();
                return;
            case 5: {
                // The overlay runs outside any activity, so the launch needs a new task.
                ControlCenterOverlay overlay = (ControlCenterOverlay) this.target;
                overlay.themedContext.startActivity(new Intent((Intent) this.arg).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return;
            }
            case 6:
                ((ControlCenterOverlay) this.target).dismiss();
                ((Runnable) this.arg).run();
                return;
            case 9:
                ((BitmapCallback) this.target).onBitmap((Bitmap) this.arg);
                return;
            case 10: {
                // The toggle's animation is over, so it accepts the next request.
                ((AnimatedToggleView) this.target).animating = false;
                Runnable onComplete = (Runnable) this.arg;
                if (onComplete != null) {
                    onComplete.run();
                }
                return;
            }
            case 13:
                ((ImageView) this.target).setImageBitmap((Bitmap) this.arg);
                return;
            case 14:
            case 15:
                ((Runnable) this.arg).run();
                return;
            case 17: {
                // Brings the status pill's highlight back in line with its current focus.
                MainActivity activity = (MainActivity) this.target;
                ((FocusAnimator) this.arg).onFocusChange(activity.dimView, activity.dimView.hasFocus());
                return;
            }
            case 18: {
                // Opens the removable volume in the system's document browser.
                MainActivity activity = (MainActivity) this.target;
                try {
                    activity.startActivity(((StorageVolume) this.arg).createOpenDocumentTreeIntent());
                } catch (Exception e) {
                    Toast.makeText(activity, R.string.not_available, Toast.LENGTH_SHORT).show();
                }
                return;
            }
            case 19: {
                // Flips the "Show Day and Date" switch; MainActivityTask 22 saves the new value and
                // redraws the wallpaper clock.
                AnimatedToggleView toggle = (AnimatedToggleView) this.arg;
                toggle.setCheckedAnimated(!toggle.checked, new MainActivityTask((MainActivity) this.target, 22));
                return;
            }
            case 21: {
                PopupWindow popup = (PopupWindow) this.target;
                popup.dismiss();
                Runnable onDone = (Runnable) this.arg;
                if (onDone != null) {
                    onDone.run();
                }
                return;
            }
            case 22: {
                // The faded-out overlay leaves the view tree.
                View overlay = (View) this.arg;
                if (overlay.getParent() instanceof ViewGroup) {
                    ((ViewGroup) overlay.getParent()).removeView(overlay);
                }
                return;
            }
            case 23:
                ((IndexCallback) this.target).onIndex(Color.HSVToColor((float[]) this.arg));
                return;
            case 25:
                // The text dialog's submit: the field's text goes to the dialog's callback.
                ((OnSelectionListener) this.arg).onSelected(((android.widget.EditText) this.target).getText().toString());
                return;
            case 26: {
                // The dialog's check button: the popup closes, then the text is submitted.
                PopupWindow window = ((PopupWindow[]) this.target)[0];
                if (window != null) {
                    window.dismiss();
                }
                ((Runnable) this.arg).run();
                return;
            }
            case 27: {
                // A glass setting changed: the preview is loaded again under a new sequence number,
                // 150 ms later, so quick steps in a row load only the last one.
                MainActivity activity = (MainActivity) this.target;
                int previewId = ++activity.currentPreviewSeq;
                activity.mainHandler.postDelayed(new PreviewLoadTask(activity, previewId, activity.getApplicationContext(), (ImageView) this.arg), 150L);
                return;
            }
            default: {
                Bitmap bitmap = (Bitmap) this.arg;
                for (ImageView view : (ImageView[]) this.target) {
                    if (view != null) {
                        view.setImageBitmap(bitmap);
                    }
                }
                return;
            }
        }
    }
}
