package unnamed;

import com.elsano.tvos.MainActivity;

/**
 * What the folder-name dialog acts on: the activity, the long-pressed tile and the use of the name
 * (index 0 renames the tile's folder, any other index puts the tile's app in a new folder).
 */
public final class ActivityHolder {
    public final int index;
    public final MainActivity activity;
    public final HomeItem target;

    public ActivityHolder(MainActivity activity, HomeItem target, int index) {
        this.index = index;
        this.activity = activity;
        this.target = target;
    }
}
