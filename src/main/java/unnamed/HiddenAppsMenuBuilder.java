/*
 * Fills a SettingsPanel with one of two lists, chosen by the mode given at construction. Mode 0
 * lists the places in the activity's selectedItems under a "Choose the place" header, and each row
 * runs an ActionTask for that place. Any other mode lists the hidden apps by label, and each row
 * runs a MainActivityTask4 holding the package name that brings the app back. With no hidden apps
 * it shows a single hint line instead of a header.
 */
package unnamed;

import android.content.pm.PackageManager;
import android.view.View;

import com.elsano.tvos.MainActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public final class HiddenAppsMenuBuilder implements Callback {

    public final MainActivity activity;
    public final int forceHardwareLayer;

    public HiddenAppsMenuBuilder(MainActivity mainActivity, int forceHardwareLayer) {
        this.forceHardwareLayer = forceHardwareLayer;
        this.activity = mainActivity;
    }

    @Override // unnamed.Callback
    public final void populate(SettingsPanel settingsPanel) {
        MainActivity mainActivity = this.activity;
        switch (this.forceHardwareLayer) {
            case 0:
                final int i = MainActivity.gridColumns;
                mainActivity.getClass();
                settingsPanel.addSectionHeader("Choose the place");
                for (final PlaceInfo placeInfo : (ArrayList<PlaceInfo>) mainActivity.selectedItems) {
                    // The region and a dot separator go first only when the region is non-empty;
                    // the coordinates then follow with two decimals in Locale.US, so a place with
                    // region "Bavaria" at 48.137, 11.5 reads "Bavaria  ·  48.14, 11.50", and with
                    // no region just "48.14, 11.50".
                    String str = placeInfo.region.isEmpty() ? "" : placeInfo.region + "  ·  ";
                    View createItemView = settingsPanel.addItemView(0, placeInfo.name, str + String.format(Locale.US, "%.2f, %.2f", Double.valueOf(placeInfo.latitude), Double.valueOf(placeInfo.longitude)), false);
                    settingsPanel.addFullWidthOrRow(createItemView, createItemView, new ActionTask(mainActivity, placeInfo, settingsPanel, 14));
                }
                return;
            default:
                mainActivity.getClass();
                // Copies the hidden set into a new list before iterating, so the row actions can
                // change the stored set while the panel is being built.
                ArrayList arrayList = new ArrayList(LauncherUtils.getHiddenApps(mainActivity));
                if (arrayList.isEmpty()) {
                    settingsPanel.addDescription("No apps are hidden. Hold OK on an app and choose Hide from Home.");
                    return;
                }
                PackageManager packageManager = mainActivity.getPackageManager();
                settingsPanel.addSectionHeader("Hidden");
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    final String str2 = (String) it.next();
                    String str3 = str2;
                    // If the package can't be resolved, for example because it was uninstalled
                    // after being hidden, the lookup throws and the row falls back to the raw
                    // package name.
                    try {
                        str3 = String.valueOf(packageManager.getApplicationLabel(packageManager.getApplicationInfo(str2, 0)));
                    } catch (Exception unused) {
                    }
                    View createItemView2 = settingsPanel.addItemView(0, str3, "Show on home screen", false);
                    // The action gets the package name, not the label, so it can find the entry
                    // even when the label lookup failed.
                    settingsPanel.addFullWidthOrRow(createItemView2, createItemView2, new MainActivityTask4(mainActivity, str2, settingsPanel, 9));
                }
                return;
        }
    }
}
