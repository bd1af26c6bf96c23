package com.elsano.tvos;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;

import java.io.File;

/** PackageInstaller reports the install outcome here. A pending-user-action outcome carries the system
 *  confirm dialog as an intent, which is launched; any other outcome deletes the staged apk. */
public class Updater$InstallResult extends BroadcastReceiver {

    @Override
    public final void onReceive(Context ctx, Intent intent) {
        // -1 when the extra is missing, which lands in the delete branch.
        int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, -1);
        if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
            Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            if (confirm != null) {
                // NEW_TASK is required to start an activity from a receiver context. A failed
                // start is ignored and the staged apk is kept.
                try { ctx.startActivity(confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)); }
                catch (Exception ignored) { }
            }
        } else {
            // Installed or failed: either way the staged apk is done with.
            new File(ctx.getCacheDir(), "update.apk").delete();
        }
    }
}
