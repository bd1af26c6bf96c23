/*
 * Callback that rebuilds a settings panel as one toggle per title. It reads the current set from
 * the supplier once per populate call and checks each toggle whose key the set contains. Every
 * toggle gets a MultiActionRunnable carrying the supplier, key, preference key and change
 * consumer.
 */
package unnamed;

import com.elsano.tvos.MainActivity;

import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Supplier;

// fills a toggle list from a set of enabled ids
public final class SettingsRowFiller implements Callback {
    public final MainActivity activity;
    public final Supplier valuesSupplier;
    public final String[] titles;
    public final String[] groups;
    public final String[] keys;
    public final String prefKey;
    public final Consumer onChange;

    public SettingsRowFiller(MainActivity activity, Supplier supplier, String[] csvTitles, String[] csvGroups, String[] csvKeys, String prefKey, Consumer onChange) {
        this.activity = activity;
        this.valuesSupplier = supplier;
        this.titles = csvTitles;
        this.groups = csvGroups;
        this.keys = csvKeys;
        this.prefKey = prefKey;
        this.onChange = onChange;
    }

    @Override
    public final void populate(SettingsPanel panel) {
        Supplier supplier = this.valuesSupplier;
        Consumer consumer = this.onChange;
        MainActivity mainActivity = this.activity;
        mainActivity.getClass();
        Set set = (Set) supplier.get();
        String str = null;
        // Both groups and keys are indexed by the same i, so each must be at least as long as
        // titles.
        for (int i = 0; i < this.titles.length; i++) {
            String[] strArr = this.groups;
            // A header is added whenever the group differs from the previous row's group. Because
            // str starts null, the first row always gets one; for example, groups A, A, B yield
            // headers before rows 0 and 2.
            if (strArr != null && !strArr[i].equals(str)) {
                panel.addSectionHeader(this.groups[i]);
                str = this.groups[i];
            }
            String str2 = this.keys[i];
            panel.addToggleItem(0, this.titles[i], set.contains(str2), new MultiActionRunnable(mainActivity, supplier, str2, this.prefKey, consumer, 0));
        }
    }
}
