package unnamed;

import android.content.Context;

import com.elsano.tvos.MainActivity;

import java.util.ArrayList;

/**
 * Chains the next step of a one-by-one debloat batch once the current package is done, counting
 * the successes. The constructor used picks the batch: restoring removed apps (DebloatUtils) or
 * disabling the listed apps (MainActivity).
 */
public final class PaletteLoader implements ResultCallback {
    public final int kind;
    public final Context context;
    public final ArrayList entries;
    public final int index;
    public final int count;
    public final SettingsHandler handler;
    public final SettingsPanel panel;

    public PaletteLoader(Context context, ArrayList entries, int index, int restored, SettingsHandler handler) {
        this.kind = 0;
        this.context = context;
        this.entries = entries;
        this.index = index;
        this.count = restored;
        this.handler = handler;
        this.panel = null;
    }

    public PaletteLoader(int index, int count, SettingsPanel panel, MainActivity activity, ArrayList candidates) {
        this.kind = 1;
        this.context = activity;
        this.entries = candidates;
        this.index = index;
        this.count = count;
        this.handler = null;
        this.panel = panel;
    }

    @Override
    public final void onResult(String message, boolean success) {
        int done = success ? count + 1 : count;
        switch (kind) {
            case 0:
                DebloatUtils.restoreFrom(context, entries, index + 1, done, handler);
                return;
            default:
                ((MainActivity) context).disableApplications(panel, entries, index + 1, done);
                return;
        }
    }
}
