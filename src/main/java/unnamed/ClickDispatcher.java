/*
 * Routes a click to one of several actions, picked by the kind given at construction. The target
 * must be the object that kind expects, because onClick casts it without checking and a mismatched
 * pair throws ClassCastException only when clicked. Kinds 0 to 4 each have their own case. Every
 * other kind value runs the path that ends setup and opens the launcher.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.elsano.tvos.MainActivity;
import com.elsano.tvos.SetupActivity;

public final class ClickDispatcher implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ClickDispatcher(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        Object obj = this.target;
        switch (this.kind) {
            case 0:
                ((RecentAppsStrip) obj).launchSelected();
                break;
            case 1:
                ((ActionController) obj).onAction(5, "");
                break;
            case 2:
                ((Callback2) obj).run();
                break;
            case 3:
                ((ControlCenterOverlay) obj).dismiss();
                break;
            case 4:
                SettingsPanel settingsPanel = (SettingsPanel) obj;
                Activity activity = settingsPanel.host;
                // A free-form recognizer request, with a prompt shown while the user speaks.
                Intent intentPutExtra = new Intent("android.speech.action.RECOGNIZE_SPEECH")
                        .putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form")
                        .putExtra("android.speech.extra.PROMPT", "Say a setting");
                try {
                    // Request code 45 marks this request when its result is delivered to the host
                    // activity's onActivityResult.
                    activity.startActivityForResult(intentPutExtra, 45);
                } catch (Exception e) {
                    // No speech recognizer: fall back to typing the search.
                    Toast.makeText(activity, "Voice input is not available on this TV", 1).show();
                    // Any exception from the start call opens a text dialog prefilled with the
                    // panel's current query. Its listener is built on the same panel.
                    String str = settingsPanel.searchQuery;
                    SettingsSearchListener settingsSearchListener = new SettingsSearchListener(settingsPanel);
                    int mode = settingsPanel.host.mode;
                    settingsPanel.host.showTextInputDialog("Search settings", str, "Type a setting", settingsSearchListener);
                }
                break;
            default:
                int noFlags = SetupActivity.NO_FLAGS;
                SetupActivity setupActivity = (SetupActivity) obj;
                // The done flag is set before the launcher starts and before the wizard finishes.
                SetupActivity.markSetupDone(setupActivity);
                // A new task: the launcher in the old one was built before the wizard's choices
                // (language, shelf), a new one is built on them.
                setupActivity.startActivity(new Intent(setupActivity, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                setupActivity.finish();
                // Called right after finish, so the change from wizard to launcher fades in and
                // out.
                setupActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
        }
    }
}
