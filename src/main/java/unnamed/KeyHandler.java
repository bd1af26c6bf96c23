package unnamed;

import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.elsano.tvos.MainActivity;

/**
 * Key listener whose job is picked by kind: 0 routes the D-pad of a home tile to its ItemListener,
 * 1 steps a Control Center slider tile left or right, 2 moves a Control Center tile in edit mode,
 * 3 takes the remote button pressed in the remap popup.
 */
public final class KeyHandler implements View.OnKeyListener {
    public final int kind;
    public final Object target;
    public final Object payload;

    public KeyHandler(Object target, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        // Only presses act; the matching releases pass through.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        switch (this.kind) {
            case 0: {
                CardViewHolder holder = (CardViewHolder) this.target;
                ItemListener listener = (ItemListener) this.payload;
                int position = holder.getAbsoluteAdapterPosition();
                if (position == -1) {
                    return false;
                }
                // Up and down change the row; down from the last row only bumps the card.
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && listener.isInLastPage(position)) {
                    AppListAdapter.animateTap(view.getContext(), view, 1, true);
                    return true;
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    listener.moveSelection(position, keyCode);
                    return true;
                }
                // Left and right are the listener's: it returns whether it kept the key, which it
                // does at a grid edge, while an item is being moved, and when the dock row shifts
                // (its page offset changes). Only the first of these bumps the card.
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    int offset = listener.getPageOffset();
                    boolean consumed = listener.handleDpadMove(position, keyCode);
                    if (consumed && listener.isSearchClear() && listener.getPageOffset() == offset) {
                        AppListAdapter.animateTap(view.getContext(), view, keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? 1 : -1, false);
                    }
                    return consumed;
                }
                return false;
            }
            case 1: {
                IntValueHolder value = (IntValueHolder) this.target;
                if (keyCode != KeyEvent.KEYCODE_DPAD_LEFT && keyCode != KeyEvent.KEYCODE_DPAD_RIGHT) {
                    return false;
                }
                // A tenth of the range per press, at least 1; the value stays within 0..count().
                int max = value.count();
                int step = Math.max(1, max / 10);
                int next = value.get() + (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? step : -step);
                value.setValue(Math.max(0, Math.min(max, next)));
                // The payload redraws the tile's ring and number from the new value.
                ((Runnable) this.payload).run();
                return true;
            }
            case 2: {
                // Control Center edit mode: while this tile is being moved, LEFT/UP move it one
                // place earlier in the layout (action 1) and RIGHT/DOWN one place later (action 2).
                String key = (String) this.target;
                TileHost host = (TileHost) this.payload;
                if (!key.equals(host.getLastFocusKey())) {
                    return false;
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    host.onAction(1, key);
                    return true;
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    host.onAction(2, key);
                    return true;
                }
                return false;
            }
            default: {
                // Any button but OK is the one to remap, as the accessibility service's capture
                // reads it: the popup closes and the remap menu for that key code opens.
                if (LauncherUtils.isConfirmKey(keyCode) || event.getRepeatCount() != 0) {
                    return false;
                }
                PopupWindow[] windows = (PopupWindow[]) this.payload;
                if (windows[0] != null && windows[0].isShowing()) {
                    windows[0].dismiss();
                    ((MainActivity) this.target).showRemapMenu(keyCode);
                }
                return true;
            }
        }
    }
}
