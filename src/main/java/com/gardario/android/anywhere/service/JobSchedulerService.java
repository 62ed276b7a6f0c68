package com.gardario.android.anywhere.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Intent;

import com.gardario.android.anywhere.AppStart;

public class JobSchedulerService extends JobService {
    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        // Relaunches AppStart as the root of a new task, clearing whatever task the app had
        // before.
        startActivity(Intent.makeRestartActivityTask(new ComponentName(this, AppStart.class)));
        // All work is done synchronously above, so the job is finished at once and not
        // rescheduled.
        jobFinished(jobParameters, false);
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // Returning false means the job is not rescheduled if the system stops it.
        return false;
    }
}
