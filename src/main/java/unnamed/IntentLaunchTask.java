/*
 * Runnable that acts on one Intent for a MainActivity, choosing what to do by the action code
 * given at construction. Action 0 hides the side panel with an animation and then runs a new task
 * with action 1, so the intent launches only after the panel is hidden. Actions 4 and 5 start the
 * intent for a result with request codes 44 and 43, and show a short toast if no activity can
 * handle it. Every other code calls launchIntent directly.
 */
package unnamed;

import android.content.Intent;
import android.widget.Toast;

import com.elsano.tvos.MainActivity;

public final class IntentLaunchTask implements Runnable {
	@Override
	public final void run() {
		MainActivity mainActivity = this.activity;
		Intent intent = this.intent;
		switch (this.action) {
			case 0:
				// getClass() only forces a NullPointerException when the activity field is null.
				mainActivity.getClass();
				mainActivity.hideSidePanelAnimated(new IntentLaunchTask(mainActivity, intent, 1));
				return;
			case 1:
				mainActivity.launchIntent(intent);
				return;
			case 2:
				mainActivity.launchIntent(intent);
				return;
			case 3:
				mainActivity.launchIntent(intent);
				return;
			case 4:
				mainActivity.getClass();
				try {
					mainActivity.startActivityForResult(intent, 44);
					return;
				} catch (Exception e) {
					Toast.makeText(mainActivity, "No file manager found", 0).show();
					return;
				}
			case 5:
				mainActivity.getClass();
				try {
					mainActivity.startActivityForResult(intent, 43);
					return;
				} catch (Exception e2) {
					Toast.makeText(mainActivity, "No file manager found", 0).show();
					return;
				}
			case 6:
				mainActivity.launchIntent(intent);
				return;
			case 7:
				mainActivity.launchIntent(intent);
				return;
			default:
				mainActivity.launchIntent(intent);
				return;
		}
	}
	
	public final int action;
	public final MainActivity activity;
	public final Intent intent;
	
	public IntentLaunchTask(MainActivity mainActivity, Intent intent, int i) {
		this.action = i;
		this.activity = mainActivity;
		this.intent = intent;
	}
}
