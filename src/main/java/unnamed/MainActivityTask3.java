/*
 * Deferred MainActivity task whose mode comes from the constructor used. Mode 0 adds two option
 * rows to the panel, for the dark-mode on and off values. Both rows share one options array, and
 * each row preselects the entry at its value divided by 30. Mode 1 copies the two ints into
 * activity fields and replaces cardListeners with the given list. It then sets selectedIndex2 to 2
 * and refreshes the panel only if it is still active.
 */
package unnamed;

import com.elsano.tvos.MainActivity;
import com.elsano.tvos.R;

import java.util.ArrayList;

public final class MainActivityTask3 implements Runnable{

    public final MainActivity activity;
    public final Object payload;
    public final SettingsPanel panel;
    public final int primaryValue;
    public final int secondaryValue;

    @Override
    public void run() {
        MainActivity activity = this.activity;
        int primary = this.primaryValue;
        int secondary = this.secondaryValue;
        Object payload = this.payload;

        switch (mode) {
            // Handles mode 1, and any other mode except 0.
            default -> {
                activity.changeIntervalIndex = primary;
                activity.focusRow = secondary;
                ArrayList<?> incoming = (ArrayList<?>) payload;
                // Clearing and refilling changes the list in place, so code holding the same list
                // object sees the new entries.
                activity.cardListeners.clear();
                activity.cardListeners.addAll(incoming);
                activity.selectedIndex2 = 2;
                // Checked by identity, so a panel that was replaced before this task ran is not
                // refreshed.
                if (activity.activePanel == panel) panel.refreshLevel();
            }
            case 0 -> {
                String[] options = (String[]) payload;
                String onLabel = activity.getString(R.string.dark_turns_on);
                TvSettingsPage onListener = new TvSettingsPage(activity, 27);
                
                // Integer division picks the option index: 90 gives 3, and 45 gives 1.
                panel.addOptionItem(R.drawable.ic_lightmode, onLabel, options, primary / 30, null, onListener);
                
                String offLabel = activity.getString(R.string.dark_turns_off);
                TvSettingsPage offListener = new TvSettingsPage(activity, 28);
                
                panel.addOptionItem(R.drawable.ic_power, offLabel, options, secondary / 30, null, offListener);
            }
        }
    }

    /**
     * This overload gives mode 0 and expects a String[] payload.
     */
    public MainActivityTask3(MainActivity activity, SettingsPanel panel, String[] payload, int primaryValue, int secondaryValue) {
        this.mode = 0;
        this.activity = activity;
        this.panel = panel;
        this.payload = payload;
        this.primaryValue = primaryValue;
        this.secondaryValue = secondaryValue;
    }

    public final int mode;

    /**
     * The different argument order picks this overload, which gives mode 1 and an ArrayList
     * payload.
     */
    public MainActivityTask3(int primaryValue, int secondaryValue, SettingsPanel panel, MainActivity activity, ArrayList<?> payload) {
        this.mode = 1;
        this.activity = activity;
        this.primaryValue = primaryValue;
        this.secondaryValue = secondaryValue;
        this.payload = payload;
        this.panel = panel;
    }
}
