/*
 * Applies one edit to the home widget list for MainActivity, then saves it, removes the overlay
 * panel and sends the settings panel back, always in that order. The list is changed in place, so
 * the caller's list reflects the edit too.
 */
package unnamed;

import com.elsano.tvos.MainActivity;

import java.util.ArrayList;
import java.util.Collections;

public final class ReorderRunnable implements Runnable {
    public final int tag;

    public final MainActivity activity;

    public final ArrayList items;

    public final int position;

    public final SettingsPanel panel;

    // tag 0 moves the item up, 1 moves it down, anything else removes it.
    public ReorderRunnable(int position, int tag, SettingsPanel panel, MainActivity mainActivity, ArrayList arrayList) {
        this.tag = tag;

        this.activity = mainActivity;
        this.items = arrayList;
        this.position = position;
        this.panel = panel;
    }

    @Override
    public final void run() {
        final int position = this.position;
        final MainActivity activity = this.activity;
        final ArrayList items = this.items;
        final SettingsPanel panel = this.panel;
        switch (tag) {
            case 0:
                // Needs position of at least 1; position 0 makes Collections.swap throw
                // IndexOutOfBoundsException.
                Collections.swap(items, position, position - 1);
                LauncherUtils.saveHomeWidgets(activity, items);
                activity.removeOverlayPanel();
                panel.goBack();
                break;

            case 1:
                // Needs position + 1 to be below the list size, or the swap throws.
                Collections.swap(items, position, position + 1);
                LauncherUtils.saveHomeWidgets(activity, items);
                activity.removeOverlayPanel();
                panel.goBack();
                break;

            default:
                // position is an int, so this removes by index, not by value.
                items.remove(position);
                LauncherUtils.saveHomeWidgets(activity, items);
                activity.removeOverlayPanel();
                panel.goBack();
                break;
        }
    }
}
