package unnamed;

import android.graphics.Bitmap;

import com.elsano.tvos.MainActivity;
import com.elsano.tvos.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Pattern;

/**
 * One object serves two callbacks. In onBitmap(), variant chooses the caching path and key is the cache
 * key. In populate(), key is a group name matched against each entry's group.
 */
public final class ChannelLogoTask implements BitmapCallback, Callback {
    public final int variant;
    public final MainActivity activity;
    public final String key;

    @Override // unnamed.BitmapCallback
    public final void onBitmap(Bitmap bitmap) {
        String str = this.key;
        MainActivity mainActivity = this.activity;
        // Variant 0 always schedules caching. Any other variant does so only when the key has no
        // entry yet.
        switch (this.variant) {
            case 0:
                mainActivity.getClass();
                MainActivity.BACKGROUND_EXECUTOR.execute(new BitmapCacheTask(mainActivity, bitmap, str, 0));
                return;
            default:
                // An existing thumbnail is kept, so this key is cached only once. A second result
                // for the same key is dropped.
                if (mainActivity.thumbnailCache.get(str) == null) {
                    MainActivity.BACKGROUND_EXECUTOR.execute(new BitmapCacheTask(mainActivity, bitmap, str, 1));
                    return;
                }
                return;
        }
    }

    @Override // unnamed.Callback
    public final void populate(SettingsPanel settingsPanel) {
        MainActivity mainActivity = this.activity;
        mainActivity.getClass();
        Pattern systemPackagePattern = PackageFilters.systemPackagePattern;
        ArrayList<GroupedEntry> arrayList = new ArrayList<>();
        Iterator<GroupedEntry> it = ((ArrayList<GroupedEntry>) PackageFilters.loadCleanList(mainActivity)).iterator();
        while (it.hasNext()) {
            GroupedEntry next = it.next();
            // Group matching ignores case. Matches are collected first and then added in list
            // order. If nothing matches, the panel gets no items.
            if (next.group.equalsIgnoreCase(this.key)) {
                arrayList.add(next);
            }
        }
        Iterator<GroupedEntry> it2 = arrayList.iterator();
        while (it2.hasNext()) {
            GroupedEntry next2 = it2.next();
            // Every matched entry gets the same icon. Its click runs ChannelAction variant 1 for
            // that entry.
            settingsPanel.addNavItem(R.drawable.ic_display, next2.label, null, new ChannelAction(mainActivity, next2, 1));
        }
    }

    public ChannelLogoTask(MainActivity activity, String key, int variant) {
        this.variant = variant;
        this.activity = activity;
        this.key = key;
    }
}
