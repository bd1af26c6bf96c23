/*
 * Reacts to focus changes in one of three modes fixed at construction. Modes 0 and 1 behave the
 * same: on focus the view animates over 180 ms to scale 1.15 on both axes and lifts by 14 dp; on
 * losing focus it returns to scale 1 and elevation 0. Any other mode reacts only to gaining focus,
 * scheduling a focus update with the view's position in the activity's bottomLayout.
 */
package unnamed;

import android.view.View;

import com.elsano.tvos.MainActivity;

public final class FocusHighlightListener2 implements View.OnFocusChangeListener {
    public final int mode;
    public final MainActivity activity;

    public FocusHighlightListener2(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        // Defaults for the unfocused case. Focus raises scaleX to 1.15 and loss lowers scaleY to
        // 1, so the pair always ends up both 1.15 or both 1.
        float scaleX = 1f;
        float scaleY = 1.15f;
        float translationZ = 14f;
        MainActivity activity = this.activity;
        switch(this.mode) {
            case 0: {
                activity.getClass();
                if(hasFocus) {
                    scaleY = 1.15f;
                    scaleX = scaleY;
                }

                if(!hasFocus) {
                    scaleY = 1f;
                }

                // A dp-to-pixel conversion; with density 2.0 the focused lift is 28 px.
                translationZ = hasFocus ? activity.density * translationZ: 0f;
                view.animate().scaleX(scaleX).scaleY(scaleY).translationZ(translationZ).setDuration(180).start();
                return;
            }
            case 1: {
                activity.getClass();
                if(hasFocus) {
                    scaleY = 1.15f;
                    scaleX = scaleY;
                }

                if(!hasFocus) {
                    scaleY = 1f;
                }

                translationZ = hasFocus ? activity.density * translationZ: 0f;
                view.animate().scaleX(scaleX).scaleY(scaleY).translationZ(translationZ).setDuration(180).start();
                break;
            }
            default: {
                if(hasFocus) {
                    // indexOfChild returns -1 when the view is not a direct child of bottomLayout,
                    // and that -1 is passed on unchanged.
                    activity.scheduleFocusUpdate(activity.bottomLayout.indexOfChild(view));
                }
                else {
                    activity.getClass();
                }
            }
        }

    }
}
