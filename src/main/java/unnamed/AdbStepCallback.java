/*
 * Handles the outcome of an ADB command batch during the setup flow. Mode 0 follows the first
 * batch. On failure it stores the message and redraws the ADB step. On success it updates the
 * status text and starts a second batch, passing a new callback in mode 2. Every other mode,
 * including that follow-up callback, resets AppPrefs and stores msg as the step's status whether
 * ok is true or false.
 */
package unnamed;

import android.os.Build;
import android.widget.TextView;

import com.elsano.tvos.SetupActivity;

import java.util.ArrayList;

/**
 * Receives the result of an ADB batch during setup. In mode 0 a success chains into
 * the permission batch; a failure in any mode reports the message on the ADB step.
 */
public final class AdbStepCallback implements ResultCallback {

    /**
     * Selects the branch in onResult: 0 can chain a further batch, while any other value only
     * reports.
     */
    public final int mode;
    public final SetupActivity activity;

    public AdbStepCallback(SetupActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onResult(String msg, boolean ok) {
        SetupActivity activity = this.activity;
        switch (mode) {
            case 0:
                if (!ok) {
                    // The step is redrawn and its first list item focused only if the ADB step is
                    // still the current one; otherwise only the connecting flag and stored status
                    // change.
                    activity.connecting = false;
                    activity.adbStatusText = msg + " You can skip this step and do it later.";
                    int step = activity.currentStep;
                    if (step == activity.adbStep) {
                        activity.showStep(step, 0);
                        activity.focusListItem(0);
                    }
                } else {
                    // Command accepted; now give tvos itself everything it needs in one batch.
                    TextView statusText = (TextView) activity.contentLayout.findViewWithTag("adbStatus");
                    // The tag lookup can return null when no status view is in the layout, and the
                    // text is only changed while the ADB step is current.
                    if (statusText != null && activity.currentStep == activity.adbStep) {
                        statusText.setText("Connected. Giving tvOS its permissions…");
                    }
                    ArrayList batch = AdbHelper.getPermissionCommands(activity);
                    // API 29 and above use the role command, while older releases use
                    // set-home-activity. The one chosen command is wrapped with a label and
                    // appended as the batch's last entry.
                    String[] homeCmdFallback = new String[]{Build.VERSION.SDK_INT >= 29
                            ? "cmd role add-role-holder --user 0 android.app.role.HOME com.elsano.tvos"
                            : "cmd package set-home-activity --user 0 com.elsano.tvos/.MainActivity"};
                    batch.add(new LineJoiner("Set as the default launcher", homeCmdFallback));
                    // The follow-up callback uses mode 2, so its result goes through the default
                    // branch below.
                    AdbHelper.runAdbBatch(activity, batch, new AdbStepCallback(activity, 2));
                }
                return;
            default: {
                // Reached for every result in modes other than 0, success included, so prefs are
                // reset and msg becomes the status text regardless of ok.
                AppPrefs.reset(activity);
                activity.connecting = false;
                activity.adbStatusText = msg;
                int step = activity.currentStep;
                if (step == activity.adbStep) {
                    activity.showStep(step, 0);
                    activity.focusListItem(0);
                }
                return;
            }
        }
    }
}
