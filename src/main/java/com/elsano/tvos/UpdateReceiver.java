/*
 * On any broadcast, passes the context to LauncherUtils.ensureAccessibilityEnabled. The intent's
 * contents are ignored.
 */
package com.elsano.tvos;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.LauncherUtils;

public class UpdateReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        LauncherUtils.ensureAccessibilityEnabled(context);
    }
}
