package com.elsano.tvos;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;

import unnamed.ActivityCallbacks;
import unnamed.DispatchTask;

/** Job that runs the update check on its own background thread. */
public class Updater$CheckJob extends JobService {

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
