/*
 * Saves the result of a multi-choice picker when its button is pressed. The checked flags match,
 * by index, either ShelfSuggestions.LANGUAGE_CODES (mode 0) or ShelfSuggestions.PROVIDERS (any
 * other mode), and the chosen entries are stored as a string set in the "suggestions" preferences.
 * After a save, the suggestion cache is cleared and the settings panel, if one was given, is
 * refreshed.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.Toast;

import com.elsano.tvos.MainActivity;

import java.util.HashSet;

public final class ProviderPickerClickListener implements DialogInterface.OnClickListener {
    /**
     * 0 saves languages; every other value saves provider ids.
     */
    public final int mode;
    public final MainActivity activity;
    /**
     * Number of entries to read; checked and the source table must each hold at least this many,
     * or indexing fails.
     */
    public final int count;
    public final boolean[] checked;
    public final SettingsPanel dialog;

    public ProviderPickerClickListener(MainActivity activity, int count, boolean[] checked, SettingsPanel dialog, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.count = count;
        this.checked = checked;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SettingsPanel settingsPanel = this.dialog;
        boolean[] selected = checked;
        int total = count;
        MainActivity host = activity;
        switch (mode) {
            case 0: {
                host.getClass();
                HashSet<String> langs = new HashSet<>();
                for (int li = 0; li < total; li++) {
                    // Index li maps straight to LANGUAGE_CODES[li]: with total 3 and checked
                    // {true, false, true}, codes 0 and 2 are stored; an empty set is allowed and
                    // saved as is.
                    if (selected[li]) langs.add(ShelfSuggestions.LANGUAGE_CODES[li]);
                }
                host.getSharedPreferences("suggestions", 0).edit().putStringSet("languages", langs).apply();
                ShelfSuggestions.invalidateCache(host);
                if (settingsPanel != null) settingsPanel.refreshLevel();
                return;
            }
            default: {
                host.getClass();
                HashSet<String> ids = new HashSet<>();
                for (int pi = 0; pi < total; pi++) {
                    // Each selected provider's id is stored as text via String.valueOf.
                    if (selected[pi]) ids.add(String.valueOf(((StreamingProvider) ShelfSuggestions.PROVIDERS.get(pi)).id));
                }
                // An empty provider selection is refused with a toast, and the stored set, cache
                // and panel stay as they were.
                if (ids.isEmpty()) {
                    Toast.makeText(host, "Keep at least one service", 0).show();
                } else {
                    host.getSharedPreferences("suggestions", 0).edit().putStringSet("providers", ids).apply();
                    ShelfSuggestions.invalidateCache(host);
                    if (settingsPanel != null) settingsPanel.refreshLevel();
                }
                return;
            }
        }
    }
}
