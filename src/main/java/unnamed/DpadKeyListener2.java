/*
 * Key listener with two behaviours, chosen by the constructor used. Mode 0 guards the horizontal
 * edges of a settings panel row. Mode 1 moves focus through a vertical list of rows and keeps a
 * scroll offset in a shared int array. Each instance holds its own position in that row or list.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;

public final class DpadKeyListener2 implements View.OnKeyListener {
        public final int position;
        public final int mode;
        public final ArrayList views;
        public final Object callback;
        public final Object scrollState;

        public DpadKeyListener2(SettingsPanel scrollState, HorizontalScrollView callback,
                int position, ArrayList views) {
            this.mode = 0;
            this.position = position;
            this.scrollState = scrollState;
            this.views = views;
            this.callback = callback;
        }

        public DpadKeyListener2(int position, int[] scrollState, ArrayList views, DispatchTask callback) {
            this.mode = 1;
            this.position = position;
            this.scrollState = scrollState;
            this.views = views;
            this.callback = callback;
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            Object callback = this.callback;
            ArrayList views = this.views;
            Object scrollState = this.scrollState;
            int i = this.position;
            // Mode 0 gives the panel the first chance at the key, and only handles what it
            // declines.
            if (mode == 0) {
                SettingsPanel panel = (SettingsPanel) scrollState;
                HorizontalScrollView sv = (HorizontalScrollView) callback;
                if (panel.onItemKey(sv, keyCode, event)) return true;
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Left on the first item jumps back to the sidebar's selected entry. This
                    // needs a sidebar, a back stack of at most one level and a selected index.
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && i == 0
                            && panel.sidebarList != null && panel.backStack.size() <= 1
                            && panel.selectedIndex >= 0) {
                        panel.focusSelected();
                        return true;
                    }
                    // Any other left press on the first item, or right press on the last, is
                    // consumed so focus cannot leave the row.
                    if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT && i == 0)
                            || (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                            && i == views.size() - 1)) {
                        return true;
                    }
                }
                return false;
            }
            // Moves focus up/down a list of 16 rows, keeping a 5-row window scrolled to it.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                int next = -1;
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) next = i + 1;
                else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) next = i - 1;
                // Example with a 5-row window at s[0] = 3, showing rows 3..7: down to 8 sets s[0]
                // = 4, and up to 2 sets s[0] = 2. Keys past row 0 or row 15 are not consumed.
                if (next >= 0 && next < 16) {
                    int[] s = (int[]) scrollState;
                    if (next < s[0]) s[0] = next;
                    if (next >= s[0] + 5) s[0] = next - 4;
                    ((View) views.get(next)).setVisibility(View.VISIBLE);
                    ((View) views.get(next)).requestFocus();
                    ((DispatchTask) callback).run();
                    return true;
                }
            }
            return false;
        }
    }
