/*
 * Deferred task that opens the activity's colour picker for one settings level, with a callback
 * that carries the host panel, level and enabled flag back to the picked colour.
 */
package unnamed;

import com.elsano.tvos.MainActivity;

public final class ColourDialogRunnable implements Runnable {
        public final MainActivity activity;
        public final SettingsPanel host;
        public final int title;
        public final int level;
        public final boolean enabled;

        public ColourDialogRunnable(
                MainActivity activity, boolean enabled, int title,
                SettingsPanel host, int level) {
            this.activity = activity;
            this.enabled = enabled;
            this.title = title;
            this.host = host;
            this.level = level;
        }

        @Override
        public void run() {
            MainActivity a = this.activity;
            // The enabled flag chooses which of the two tag strings the picker gets as its
            // default.
            String defaultTag = enabled ? "Colour" : "Colour 1";
            ColourPickedCallback cb = new ColourPickedCallback(a, host, enabled, level);
            a.showColorPicker(defaultTag, title, cb);
        }
    }
