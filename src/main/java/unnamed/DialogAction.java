/*
 * Maps a dialog button press to one action chosen by kind, ignoring which button was pressed.
 * target must be an Activity for kind 0 and a Runnable otherwise, or the cast throws.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/** Dialog button handler: {@code kind} 0 opens this app's details settings,
 *  any other kind runs the captured {@link Runnable}. */
public final class DialogAction implements DialogInterface.OnClickListener {
  public DialogAction(int kind, Object target) {
    this.kind = kind;
    this.target = target;
  }

  public final int kind;
  public final Object target;

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    switch(kind) {
      case 0: {
        Activity a = (Activity) target;
        // If starting the settings screen fails, for example because no activity handles the
        // intent, the failure is swallowed and the click does nothing.
        try {
          a.startActivity(new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
              Uri.parse("package:" + a.getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception ignored) {}
        break;
      }
      default: {
        ((Runnable) target).run();
        break;
      }
    }
  }
}
