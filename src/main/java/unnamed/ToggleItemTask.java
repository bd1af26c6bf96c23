/*
 * Runnable for a setup-screen item. Mode 0 selects the key in OptionStore, and any other mode
 * flips the key's show option. Both then redraw the current step and refocus the item at position.
 */
package unnamed;

import com.elsano.tvos.SetupActivity;

public final class ToggleItemTask implements Runnable {
	public final int mode;
	public final SetupActivity activity;
	public final String key;
	public final int position;

	public ToggleItemTask(SetupActivity activity, String key, int position, int mode) {
		this.mode = mode;
		this.activity = activity;
		this.key = key;
		this.position = position;
	}

	@Override
	public final void run() {
		switch (this.mode) {
			case 0:
				OptionStore.select(this.activity, this.key);
				activity.showStep(activity.currentStep, 0);
				// focusItem runs after showStep, so position refers to the step as redrawn.
				activity.focusItem(this.position);
				break;
            default:
				SetupActivity setupActivity = this.activity;
				String key = this.key;
				// Reads the current show flag and writes its inverse, so each run toggles it.
				AppearancePrefs.setShowOption(setupActivity, key, !AppearancePrefs.isShowEnabled(setupActivity, key));
				activity.showStep(activity.currentStep, 0);
				activity.focusItem(this.position);
				break;
		}
	}
}
