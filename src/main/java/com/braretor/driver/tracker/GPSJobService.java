package com.braretor.driver.tracker;

import android.content.Context;

import com.firebase.jobdispatcher.JobService;

import app.driver.util.DriverUtils;

import com.firebase.jobdispatcher.JobParameters;

public class GPSJobService extends JobService {

    /**
     * onStartJob and onStopJob are the start and stop callbacks of the job. Returning true from onStartJob marks the job as
     * still running; this job's work is done once the service is started, so it returns false.
     */
    @Override
    public boolean onStartJob(JobParameters job) {
        Context context =getApplicationContext();
         DriverUtils.startGpsService(context);
        return false;
    }
    /**
     * Returning true from the stop callback asks for the job to be rescheduled.
     */
    @Override
    public boolean onStopJob(JobParameters job) {
        return true;
    }
}
