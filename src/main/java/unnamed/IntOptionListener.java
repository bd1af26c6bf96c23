package unnamed;

import com.elsano.tvos.MainActivity;

/**
 * A top-shelf timing picker: stores the chosen entry of values in the shelf's preferences, kind 0
 * as "news_refresh_min" (minutes between news refreshes), any other kind as "advance_sec" (seconds
 * between hero pages; 0 is off), then refreshes the settings page.
 */
public final class IntOptionListener implements IntCallback {
    public final MainActivity activity;
    public final int[] values;
    public final SettingsPanel panel;
    public final int kind;

    public IntOptionListener(MainActivity activity, int[] values, SettingsPanel panel, int kind) {
        this.activity = activity;
        this.values = values;
        this.panel = panel;
        this.kind = kind;
    }

    @Override
    public void onSelected(int index) {
        ShelfSuggestions.prefs(activity).edit().putInt(kind == 0 ? "news_refresh_min" : "advance_sec", values[index]).apply();
        panel.refreshLevel();
    }
}
