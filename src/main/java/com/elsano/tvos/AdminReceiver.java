/*
 * Device-admin receiver. A static check reports whether this component is an active admin, and the
 * disable callback supplies the text the system shows when the user asks to deactivate it.
 */
package com.elsano.tvos;

import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class AdminReceiver extends DeviceAdminReceiver {

    public static boolean isAdminEnabled(Context context) {

        DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        return dpm != null && dpm.isAdminActive(new ComponentName(context, AdminReceiver.class));
    }

    @Override
    public final CharSequence onDisableRequested(Context context, Intent intent) {

        return "tvOS Launcher can then be uninstalled.";
    }
}
