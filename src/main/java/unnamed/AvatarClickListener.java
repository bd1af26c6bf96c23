/*
 * Handles a tap on one avatar choice. It saves the chosen index as the emoji avatar and refreshes
 * the status bar. It then redraws the avatar previews at 44 dp and, when the control center
 * exists, at 30 dp. Finally it repaints the ring background of every item so that only the tapped
 * one is marked. selectedIndex must be a position in itemViews for the ring update to match.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.elsano.tvos.MainActivity;
import com.elsano.tvos.R;

import java.util.ArrayList;

public final class AvatarClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final ImageView avatarView;
    public final int selectedIndex;
    public final ArrayList itemViews;

    public AvatarClickListener(MainActivity activity, int selectedIndex, ImageView avatarView, ArrayList itemViews) {
        super();
        this.activity = activity;
        this.selectedIndex = selectedIndex;
        this.avatarView = avatarView;
        this.itemViews = itemViews;
    }

    @Override
    public final void onClick(View view) {
        MainActivity activity = this.activity;
        activity.getClass();
        int selected = this.selectedIndex;
        ProfileAvatar.saveEmojiAvatar(activity, selected);
        activity.refreshStatusBar();
        // Converts 44 dp to pixels; with density 2.0 this gives 88, and the cast truncates any
        // fraction.
        int avatarSize = ((int)(activity.density * 44f));
        Bitmap avatar = ProfileAvatar.getAvatarBitmap(activity, avatarSize);
        this.avatarView.setImageBitmap(avatar);
        View controlCenter = activity.controlCenterView;
        // The control center view may not exist yet, so its avatar is updated only when it does.
        if(controlCenter != null) {
            ((ImageView) controlCenter.findViewById(R.id.ccAvatar)).setImageBitmap(ProfileAvatar.getAvatarBitmap(activity, ((int)(activity.density * 30f))));
        }

        // Every item is repainted, so the previous selection loses its ring. Each element must be
        // an ImageView or the cast fails.
        int index = 0;
        while(index < this.itemViews.size()) {
            Object item = this.itemViews.get(index);
            boolean isSelected = index == selected;
            ((ImageView)item).setBackground(activity.createRingDrawable(isSelected));
            ++index;
        }
    }
}
