package unnamed;

import android.content.Context;

/**
 * The single-choice setup option: what the Top Shelf carousel shows ("both", "recs", "news" or
 * "none"), kept as "shelf" in the "suggestions" prefs where ShelfSuggestions.shelfMode reads it.
 */
public abstract class OptionStore {

    public static void select(Context context, String key) {
        ShelfSuggestions.prefs(context).edit().putString("shelf", key).apply();
        // The cached shelf was built for the old choice.
        ShelfSuggestions.invalidateCache(context);
    }
}
