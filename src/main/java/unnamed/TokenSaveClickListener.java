/*
 * Handles a dialog's positive button by saving the trimmed input as tmdb_token in the suggestions
 * preferences. It then clears the ShelfSuggestions cache and refreshes the panel's level display
 * when a panel was given.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.elsano.tvos.MainActivity;

public final class TokenSaveClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final EditText input;
    public final SettingsPanel onSaved;

    public TokenSaveClickListener(MainActivity mainActivity, EditText editText, SettingsPanel onLevelChange) {
        this.activity = mainActivity;
        this.input = editText;
        this.onSaved = onLevelChange;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Context context = this.activity;
        String str = "suggestions";
        // apply() updates the in-memory preferences at once and writes to disk later, so the cache
        // invalidation below already sees the new token.
        context.getSharedPreferences(str, 0).edit().putString("tmdb_token", this.input.getText().toString().trim()).apply();
        ShelfSuggestions.invalidateCache(context);
        SettingsPanel panel = this.onSaved;
        if (panel != null) {
            panel.refreshLevel();
        }
    }
}
