/*
 * Consumer that saves the Set it receives under a fixed key in the ShelfSuggestions preferences,
 * committing the edit asynchronously with apply().
 */
package unnamed;

import com.elsano.tvos.MainActivity;

import java.util.Set;
import java.util.function.Consumer;

public final class StringSetSaver implements Consumer {
    public final MainActivity activity;
    public final String key;

    public StringSetSaver(MainActivity activity, String key) {
        this.activity = activity;
        this.key = key;
    }

    @Override
    public final void accept(Object obj) {
        String str = this.key;
        // Unchecked cast, so any argument that is not a Set throws ClassCastException.
        Set set = (Set) obj;
        this.activity.getClass();
        String[] strArr = NewsFeeds.SECTIONS;
        ShelfSuggestions.prefs(this.activity).edit().putStringSet(str, set).apply();
    }
}
