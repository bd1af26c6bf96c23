/*
 * Runnable with two behaviors; its loosely typed fields are cast according to mode. Mode 0 toggles
 * a string in a set read from a supplier and written through a consumer. If the set ends up empty
 * it adds the default value, then clears the ShelfSuggestions cache. Any other mode steps a shared
 * index through 12 values on SetupActivity. It fades a TextView out, with ActionTask as the end
 * action, and posts runnables[0] 2300 ms later.
 */
package unnamed;

import android.app.Activity;
import android.widget.TextView;

import com.elsano.tvos.MainActivity;
import com.elsano.tvos.SetupActivity;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Supplier;

public final class MultiActionRunnable implements Runnable {

    public final Activity activity;
    public final Object supplier;
    public final Serializable value;
    public final Object defaultValue;
    public final Object callbacks;

    @Override
    public void run() {
        Object callbacks = this.callbacks;
        Object defaultValue = this.defaultValue;
        Serializable value = this.value;
        Object supplier = this.supplier;
        Activity activity = this.activity;

        switch (mode) {
            case 0 -> {
                Supplier<Collection<String>> getter = (Supplier<Collection<String>>) supplier;
                Consumer<Set<String>> setter = (Consumer<Set<String>>) callbacks;
                MainActivity mainActivity = (MainActivity) activity;
                // Copying into a new HashSet leaves the supplier's collection untouched and
                // collapses duplicates.
                Set<String> current = new HashSet<>(getter.get());
                String token = (String) value;
                // remove returns false when the token is absent, so one call toggles membership
                // either way.
                if (!current.remove(token)) {
                    current.add(token);
                }
                // Example: toggling "a" out of {"a"} empties the set, so the default is added. The
                // set stays empty only when the default is null.
                if (current.isEmpty()) {
                    String fallback = (String) defaultValue;
                    if (fallback != null) current.add(fallback);
                }
                setter.accept(current);
                ShelfSuggestions.invalidateCache(mainActivity);
            }
            default -> {
                SetupActivity setupActivity = (SetupActivity) activity;
                int[] indexHolder = (int[]) supplier;
                String[] messages = (String[]) value;
                TextView icon = (TextView) defaultValue;
                Runnable[] runnables = (Runnable[]) callbacks;
                // Wraps from 11 back to 0. Writing back into the one-element array shares the
                // index with the next run and with ActionTask.
                int index = (indexHolder[0] + 1) % 12;
                indexHolder[0] = index;
                icon.animate().alpha(0.0f).setDuration(300L).withEndAction(new ActionTask(icon, messages, indexHolder, 18)).start();
                // The next step runs 2300 ms later, well after the 300 ms fade-out ends.
                setupActivity.handler.postDelayed(runnables[0], 2300L);
            }
        }
    }

    /**
     * The casts in run must match the mode; values of the wrong type throw ClassCastException when
     * run executes.
     */
    public MultiActionRunnable(Activity activity, Object supplier, Serializable value, Object defaultValue, Object callbacks, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.supplier = supplier;
        this.value = value;
        this.defaultValue = defaultValue;
        this.callbacks = callbacks;
    }

    public final int mode;
}
