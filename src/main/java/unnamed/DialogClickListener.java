/*
 * Handles button clicks on two SetupActivity text-input dialogs. Kind 0 passes the trimmed place
 * text to an ActionTask with code 21 on a new thread named "place", with an AdbStepCallback set to
 * report back. Any other kind saves the trimmed name to the profile preferences and redraws the
 * current step.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

import com.elsano.tvos.SetupActivity;

public final class DialogClickListener implements DialogInterface.OnClickListener {
	public final int kind;
	public final SetupActivity activity;
	public final EditText input;

	public DialogClickListener(SetupActivity activity, EditText input, int i) {
		this.kind = i;
		this.activity = activity;
		this.input = input;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		SetupActivity setupActivity;
		switch (this.kind) {
			case 0:
				setupActivity = this.activity;
				String place = this.input.getText().toString().trim();
				// Blank input starts no work and leaves the step as it is.
				if (place.isEmpty()) return;

				AdbStepCallback callback = new AdbStepCallback(setupActivity, 1);
				new Thread(new ActionTask(21, place, setupActivity, callback, false), "place").start();
				return;
            
            default:
                break;
		}
		setupActivity = this.activity;
		String name = this.input.getText().toString().trim();
		// A blank name leaves the stored name unchanged, but the step is still redrawn below.
		if (!name.isEmpty()) {
			ProfileAvatar.getPrefs(setupActivity).edit().putString("name", name).apply();
		}
		setupActivity.showStep(setupActivity.currentStep, 0);
	}
}
