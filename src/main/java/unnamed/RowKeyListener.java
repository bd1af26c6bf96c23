/*
 * The panel's onItemKey sees every key first, and the row handles left and right only when the
 * panel does not consume them. The position lives in a one-element array shared with the code that
 * built the row, so it persists between events.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

// Slider row: DPAD_LEFT/RIGHT steps the stored index within 0..maxIndex, reports the new
// value, runs the follow-up update and refreshes the panel.
public final class RowKeyListener implements View.OnKeyListener {
	public final SettingsPanel menu;
	public final LinearLayout row;
	public final int maxIndex;
	/**
	 * Only element 0 is read or written.
	 */
	public final int[] index;
	public final IntCallback listener;
	public final SliderUpdate afterChange;

	public RowKeyListener(SettingsPanel menu, LinearLayout row, int maxIndex, int[] index, IntCallback listener, SliderUpdate afterChange) {
		this.menu = menu;
		this.row = row;
		this.maxIndex = maxIndex;
		this.index = index;
		this.listener = listener;
		this.afterChange = afterChange;
	}

	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		SettingsPanel menuActivity = this.menu;
		LinearLayout node = this.row;
		if (menuActivity.onItemKey(node, keyCode, event)) return true;

		if (keyCode != KeyEvent.KEYCODE_DPAD_LEFT && keyCode != KeyEvent.KEYCODE_DPAD_RIGHT) return false;
		// Left and right key-ups are consumed without acting, so they do not move focus away from
		// the slider.
		if (event.getAction() != KeyEvent.ACTION_DOWN) return true;
		int left = this.index[0] + ((keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) ? 1 : -1);
		// Clamped to 0..maxIndex; for example, with maxIndex 4 at 4, RIGHT gives 5, which clamps
		// back to 4, so the key is consumed with no callbacks.
		left = Math.max(0, Math.min(maxIndex, left));
		if (left == this.index[0]) return true;
		this.index[0] = left;
		// Order: the listener stores the value first, then afterChange runs, then the panel
		// schedules its refresh.
		this.listener.onSelected(left);
		this.afterChange.run();
		menuActivity.scheduleRefresh();
		
		return true;
	}
}
