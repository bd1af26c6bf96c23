package unnamed;

import com.elsano.tvos.MainActivity;

import java.util.ArrayList;

/**
 * Appearance › Icon Pack: stores the chosen pack ({key, label} pairs, in the order the option
 * list shows them) and redraws the tiles with it.
 */
public final class IconPackSelector implements IntCallback {
    public final MainActivity activity;
    public final ArrayList<String[]> packs;

    public IconPackSelector(MainActivity activity, ArrayList<String[]> packs) {
        this.activity = activity;
        this.packs = packs;
    }

    @Override
    public void onSelected(int index) {
        IconPackUtils.setIconPack(activity, packs.get(index)[0]);
        activity.onSettingChanged("icons");
    }
}
