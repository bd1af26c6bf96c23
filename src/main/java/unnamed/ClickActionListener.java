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
		// When enabled, every click performs action 14 whatever key is active.
		if (this.enabled) {
			this.controller.perform(14, this.key);
			return;
		}
		String str = this.controller.getActiveKey();
		// With no active key, action 3 runs only if the state has no owner.
		if (str == null) {
			if (this.state.owner == null) {
				this.controller.perform(3, this.key);
			}
			return;
		} else if (!str.equals(this.key)) {
			return;
		}
		this.controller.perform(11, this.key);
	}
}
