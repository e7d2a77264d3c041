package com.braretor.driver.tracker;

import android.content.Context;

import com.firebase.jobdispatcher.JobService;

import app.driver.util.DriverUtils;

import u2.JobParameters;

public class GPSJobService extends JobService {

    /**
     * q and r are the start and stop callbacks of the job. Returning true from q marks the job as
     * still running.
     */
    @Override
    public boolean q(JobParameters job) {
        Context context =getApplicationContext();
         DriverUtils.startGpsService(context);
        return true;
    }
    /**
     * Returning true from the stop callback asks for the job to be rescheduled.
     */
    @Override
    public boolean r(JobParameters job) {
        return true;
    }
}
