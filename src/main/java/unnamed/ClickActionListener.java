/*
 * Click handler for a tile that reports an action code and the tile's key to an ActionController.
 * It picks code 14, 3 or 11, or sends nothing, based on its enabled flag, the controller's last
 * focus key and whether the tile's state has an adjustAction.
 */
package unnamed;

import android.view.View;

public final class ClickActionListener implements View.OnClickListener {
	public final boolean enabled;
	public final ActionController controller;
	public final String key;
	public final QueuedAction state;

	public ClickActionListener(boolean enabled, ActionController dispatcher, String key, QueuedAction actionStorage) {
		this.enabled = enabled;
		this.controller = dispatcher;
		this.key = key;
		this.state = actionStorage;
	}

	@Override
	public final void onClick(View v) {
		// When enabled, action 14 is sent and none of the focus-key checks run.
		if (this.enabled) {
			this.controller.onAction(14, this.key);
			return;
		}
		String str = this.controller.getLastFocusKey();
		// With no active key, action 3 runs only if the tile has no adjustAction (not a value tile).
		if (str == null) {
			if (this.state.adjustAction == null) {
				this.controller.onAction(3, this.key);
			}
			return;
		} else if (!str.equals(this.key)) {
			return;
		}
		this.controller.onAction(11, this.key);
	}
}
