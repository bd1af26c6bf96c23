package unnamed;

import android.view.View;

import com.elsano.tvos.MainActivity;
import com.elsano.tvos.R;

/**
 * The two special buttons of the profile avatar row. Kind 0 (target: the button) picks a photo
 * for the avatar; kind 1 (target: the settings panel) opens the page that makes an avatar from an
 * emoji on a colour.
 */
public final class ViewActionListener implements View.OnClickListener {
    public final MainActivity activity;
    public final Object target;
    public final int kind;

    public ViewActionListener(MainActivity activity, Object target, int kind) {
        this.activity = activity;
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        MainActivity activity = this.activity;
        switch (this.kind) {
            case 0:
                // The picked picture goes to WallpaperTask2 as the avatar (its fourth argument).
                activity.controlCenterVisible = true;
                activity.pickImage((View) this.target);
                return;
            default:
                ((SettingsPanel) this.target).pushLevel(R.drawable.ic_star, "Your Own Emoji", new TvSettingsActions(activity, 24));
                return;
        }
    }
}
