/*
 * Starts the launcher activity after the device finishes booting, unless the user turned
 * launch-on-boot off. onReceive accepts the standard boot actions and two quick-boot actions,
 * reads that preference, and logs which path should bring the launcher forward. It then starts
 * MainActivity in a new task.
 */
package com.elsano.tvos;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import unnamed.LauncherUtils;

public class BootReceiver extends BroadcastReceiver {

    /** No flags: read by LauncherToggle before it saves the override setting. */
    public static final int NONE = 0;

    /**
     * Reads launch_on_boot from the appearance preferences; when no value is stored it counts as
     * enabled.
     */
    public static boolean isLaunchOnBootEnabled(Context ctx) {

        SharedPreferences prefs = ctx.getSharedPreferences("appearance", Context.MODE_PRIVATE);

        return prefs.getBoolean("launch_on_boot", true);
    }

    @Override
    public final void onReceive(Context ctx, Intent intent) {
        if (intent == null) return;
        String action = intent.getAction();
        Log.i("TvHomeBoot", "Boot event received: " + action);
        boolean bootAction = Intent.ACTION_BOOT_COMPLETED.equals(action)
                || Intent.ACTION_LOCKED_BOOT_COMPLETED.equals(action)
                || "android.intent.action.QUICKBOOT_POWERON".equals(action)
                || "com.htc.intent.action.QUICKBOOT_POWERON".equals(action);
        // Any other broadcast ends here, including one with a null action, since equals(null) is
        // false.
        if (!bootAction) return;
        if (!isLaunchOnBootEnabled(ctx)) return;
        // Diagnostic: which route will actually bring the launcher to the front after boot.
        String route;
        // The route only feeds the log line below. The checks run in priority order, and the
        // launch happens whichever one matches, even the last fallback.
        if (RemapService.isHomeDefault(ctx)) route = "Home app (the TV starts it itself)";
        else if (LauncherUtils.canDrawOverlays(ctx)) route = "Display over other apps";
        else if (LauncherUtils.isAccessibilityEnabled(ctx)) route = "Accessibility service";
        else route = "none yet: make it the Home app, or turn on one of the options below";
        Log.i("TvHomeBoot", "Launch on boot enabled -> starting MainActivity (route: " + route + ")");

        Intent launch = new Intent(ctx, MainActivity.class);
        // A receiver context has no task of its own, so NEW_TASK is needed to start an activity
        // from it.
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        try {
            ctx.startActivity(launch);
        } catch (Exception e) {

            Log.w("TvHomeBoot", "Failed to start MainActivity on boot: " + e);
        }
    }
}
