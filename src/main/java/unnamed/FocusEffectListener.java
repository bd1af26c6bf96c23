/*
 * One focus listener class whose kind picks one of four separate behaviors. listener, target and
 * extra are plain Objects cast to the types each kind expects, so a wrongly built instance fails
 * with ClassCastException only when focus first changes. Kind 0 serves ControlCenterTiles views,
 * kind 1 items in MainActivity's bottomLayout, and kind 2 a SettingsPanel item. The default serves
 * a SetupActivity avatar choice.
 */
package unnamed;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;

import com.elsano.tvos.MainActivity;
import com.elsano.tvos.SetupActivity;

public final class FocusEffectListener implements View.OnFocusChangeListener
{
    public final int kind;
    public final Object listener;
    public final Object target;
    public final Object extra;

    public FocusEffectListener(final Object listener, final Object target, final Object extra, final int kind) {
        this.kind = kind;
        this.listener = listener;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void onFocusChange(final View view, final boolean hasFocus) {
        switch (kind) {
            case 0:
                // Kind 0 first passes the event on to the wrapped listener, which may be null.
                final View.OnFocusChangeListener focusListener = (View.OnFocusChangeListener)listener;
                if (focusListener != null) {
                    focusListener.onFocusChange(view, hasFocus);
                }
                // A cached tile animator is cancelled while the tile has focus. When focus is lost
                // and the animator has not started, Callback2 is posted with the view and animator
                // after 220 ms.
                final Animator animator = (ObjectAnimator)ControlCenterTiles.tileViewCache.get(view);
                if (animator != null) {
                    if (hasFocus) {
                        animator.cancel();
                    }
                    else if (!animator.isStarted()) {
                        view.postDelayed(new Callback2(view, animator, 4), 220L);
                    }
                }
                if (hasFocus) {
                    ((ActionController)target).onAction(9, (String)extra);
                    break;
                }
                break;
            case 1:
                final int visibleCardLimit = MainActivity.gridColumns;
                final MainActivity activity = (MainActivity)listener;
                view.animate().scaleX(hasFocus ? 1.12f : 1.0f).scaleY(hasFocus ? 1.12f : 1.0f).alpha(hasFocus ? 1.0f : 0.7f).setDuration(220L).start();
                // The color animation starts from an Integer in the view's tag when there is one,
                // otherwise from the same constant used as the unfocused target.
                final Integer startColor = (Integer)(view.getTag() instanceof Integer ? view.getTag() : Integer.valueOf(872415231));
                final ValueAnimator ofObject = ValueAnimator.ofObject(new ArgbEvaluator(), startColor, hasFocus ? -218103809 : 872415231);
                ofObject.setDuration(220L);
                ofObject.addUpdateListener(new GlowUpdateListener(view, (GradientDrawable)target, (ImageView)extra));
                ofObject.start();
                if (hasFocus) {
                    // Only gaining focus reports the item's position within bottomLayout to the
                    // activity.
                    activity.scheduleFocusUpdate(activity.bottomLayout.indexOfChild(view));
                    break;
                }
                break;
            case 2:
                final SettingsPanel settingsPanel = (SettingsPanel)listener;
                ((GradientDrawable)target).setColor(hasFocus ? -1 : 0);
                ((ImageView)extra).setImageTintList(ColorStateList.valueOf(hasFocus ? -15658732 : ThemeUtils.resolveColor(settingsPanel.host, -1711276033)));
                break;
            default:
                final int noFlags = SetupActivity.NO_FLAGS;
                final SetupActivity setupActivity = (SetupActivity)listener;
                view.animate().scaleX(hasFocus ? 1.22f : 1.0f).scaleY(hasFocus ? 1.22f : 1.0f).setDuration(160L).start();
                ((GradientDrawable)target).setColor(hasFocus ? -1711276033 : (((String)extra).equals(ProfileAvatar.getAvatarKey(setupActivity)) ? 1728053247 : 536870911));
                break;
        }
    }
}
