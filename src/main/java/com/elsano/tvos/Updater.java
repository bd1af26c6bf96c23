package com.elsano.tvos;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;

import java.io.File;

import unnamed.ActivityCallbacks;
import unnamed.DispatchTask;
import unnamed.UpdateHelper;

/**
 * Self-update: the periodic release check (CheckJob) and the receiver of the install outcome
 * (InstallResult). The check itself and the download and install run in DispatchTask kinds 13
 * and 14 with UpdateHelper.
 */
public final class Updater {

    /**
     * Runs CheckJob twice a day on any network while "Update Automatically" is on (the default)
     * and a GitHub token is set; otherwise any scheduled check is cancelled. Called when either
     * setting changes.
     */
    public static void scheduleUpdateCheck(Context context) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (scheduler == null) {
            return;
        }
        if (!UpdateHelper.getUpdaterPrefs(context).getBoolean("auto", true)
                || UpdateHelper.getUpdaterToken(context).isEmpty()) {
            scheduler.cancel(CheckJob.jobId);
            return;
        }
        // Persisted, so the schedule survives a reboot (RECEIVE_BOOT_COMPLETED is declared).
        scheduler.schedule(new JobInfo.Builder(CheckJob.jobId, new ComponentName(context, CheckJob.class))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setPersisted(true)
                .setPeriodic(12L * 60 * 60 * 1000)
                .build());
    }

    /** Job that runs the update check on its own background thread. */
    public static class CheckJob extends JobService {

        /** The JobScheduler id of the periodic check. */
        public static final int jobId = 4711;

        @Override
        public final boolean onStartJob(JobParameters params) {
            Context ctx = getApplicationContext();
            ActivityCallbacks done = new ActivityCallbacks(this, params);
            Context app = ctx.getApplicationContext();
            new Thread(new DispatchTask(app, done, 13), "updater-check").start();
            // Returning true tells JobScheduler the work goes on in the thread, so the job stays
            // active until jobFinished is called for params.
            return true;
        }

        @Override
        public final boolean onStopJob(JobParameters params) { return true; } // ask for a reschedule
    }

    /** PackageInstaller reports the install outcome here. A pending-user-action outcome carries the system
     *  confirm dialog as an intent, which is launched; any other outcome deletes the staged apk. */
    public static class InstallResult extends BroadcastReceiver {

        @Override
        public final void onReceive(Context ctx, Intent intent) {
            // -1 when the extra is missing, which is STATUS_PENDING_USER_ACTION: with no confirm
            // intent nothing happens and the staged apk is kept.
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
}
