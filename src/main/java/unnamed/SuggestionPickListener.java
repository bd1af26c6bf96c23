/*
 * Handles a pick from a list of options. options[which] is written to one of three keys in the
 * suggestions preferences, chosen by mode. The suggestion cache is then cleared and the host panel
 * refreshed.
 */
package unnamed;

import com.elsano.tvos.MainActivity;

public final class SuggestionPickListener implements IntCallback {
        public final MainActivity activity;
        public final SettingsPanel host;
        public final String[] options;
        public final int mode;

        public SuggestionPickListener(
                int mode, SettingsPanel host, MainActivity activity,
                String[] options) {
            this.mode = mode;
            this.activity = activity;
            this.options = options;
            this.host = host;
        }

        @Override
        public void onSelected(int which) {
            SettingsPanel host = this.host;
            String[] options = this.options;
            MainActivity a = this.activity;
            switch (mode) {
                // Mode 0 stores the shelf choice and also reloads the top shelf at once.
                case 0: {
                    String value = options[which];
                    a.getSharedPreferences("suggestions", 0).edit().putString("shelf", value).apply();
                    ShelfSuggestions.invalidateCache(a);
                    a.loadTopShelf(null);
                    host.refreshLevel();
                    break;
                }
                case 1: {
                    a.getSharedPreferences("suggestions", 0).edit()
                            .putString("source", options[which]).apply();
                    ShelfSuggestions.invalidateCache(a);
                    host.refreshLevel();
                    // Picking the second option while no token is saved opens the token dialog.
                    // The preference has already been saved by then.
                    if (which == 1 && !ShelfSuggestions.hasTmdbToken(a)) {
                        a.showTokenDialog(host);
                    }
                    break;
                }
                // Any mode other than 0 or 1 stores the types choice.
                default: {
                    a.getSharedPreferences("suggestions", 0).edit()
                            .putString("types", options[which]).apply();
                    ShelfSuggestions.invalidateCache(a);
                    host.refreshLevel();
                }
            }
        }
    }
