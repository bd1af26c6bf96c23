/*
 * Applies the result of a dialog button, with kind choosing one of two actions. Kind 0 clears a
 * stored suggestions token and the suggestion cache, then refreshes the settings panel. Other
 * kinds read trimmed EditText input and either rename a home folder or save an app label, then
 * rebuild the tiles. Source and data hold different types for each kind, so the casts only work
 * when the constructor gets the matching pair.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.elsano.tvos.MainActivity;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class DialogClickHandler implements DialogInterface.OnClickListener {
    public final int kind;
    public final KeyEvent.Callback source;
    public final Object data;

    public DialogClickHandler(KeyEvent.Callback source, Object data, int kind) {
        this.kind = kind;
        this.source = source;
        this.data = data;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        Object capturedData = this.data;
        KeyEvent.Callback capturedSource = this.source;
        switch (this.kind) {
            case 0: {
                Context context = (MainActivity) capturedSource;
                List list = ShelfSuggestions.PROVIDERS;
                // The stored token is removed first and the cached suggestions are dropped after
                // it; apply() updates the in-memory preferences at once and writes them to disk in
                // the background.
                context.getSharedPreferences("suggestions", 0).edit().remove("tmdb_token").apply();
                ShelfSuggestions.invalidateCache(context);
                SettingsPanel panel = (SettingsPanel) capturedData;
                // The panel is optional; a null data argument skips the refresh.
                if (panel != null) {
                    panel.refreshLevel();
                }
                break;
            }
            default: {
                String inputText = ((EditText) capturedSource).getText().toString().trim();
                // Blank or whitespace-only input closes the dialog without changing anything.
                if (!inputText.isEmpty()) {
                    ActivityHolder holder = (ActivityHolder) capturedData;
                    switch (holder.index) {
                        case 0:
                            MainActivity activityRef = (MainActivity) holder.activity;
                            activityRef.getClass();
                            if (MainActivity.pendingAction != null) {
                                MainActivity.pendingAction = inputText;
                            }
                            
                            HomeItem targetItem = holder.target;
                            LinkedHashMap existingData = LauncherUtils.loadFolders(activityRef);
                            // The folder map is rebuilt instead of edited so the renamed folder
                            // keeps its place in insertion order: renaming B to C in {A, B, D}
                            // gives {A, C, D}. If the new name equals another folder's name, the
                            // later put replaces the list stored under that key, and the key keeps
                            // its first position.
                            LinkedHashMap rebuiltData = new LinkedHashMap<>();
                            
                            for (Map.Entry granule : (Set<Map.Entry>) existingData.entrySet()) {
                                String finalKey = ((String) granule.getKey()).equals(targetItem.key) ? inputText : (String) granule.getKey();
                                rebuiltData.put(finalKey, (List) granule.getValue());
                            }
                            
                            LauncherUtils.saveFolders(activityRef, rebuiltData);
                            activityRef.refreshTiles();
                            break;
                        default:
                            MainActivity instanceRef = (MainActivity) holder.activity;
                            instanceRef.getClass();
                            
                            LauncherUtils.saveAppLabel(instanceRef, holder.target.packageName, inputText);
                            // The home surface is hidden only while the content frame is visible;
                            // the tiles are then rebuilt to show the new label.
                            if (instanceRef.contentFrame.getVisibility() == View.VISIBLE) {
                                instanceRef.hideHomeSurface();
                            }
                            instanceRef.refreshTiles();
                            break;
                    }
                }
                break;
            }
        }
    }
}
