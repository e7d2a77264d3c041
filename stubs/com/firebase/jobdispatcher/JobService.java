// Stand-in for firebase-jobdispatcher's com.firebase.jobdispatcher.JobService: a Service whose job is started and
// stopped through onStartJob/onStopJob (nothing here schedules jobs; a test calls them directly).
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class JobService extends Service {

    /**
     * Returns true while the job goes on in the background.
     */
    public abstract boolean onStartJob(JobParameters job);

    /**
     * Returns true when the job should be tried again.
     */
    public abstract boolean onStopJob(JobParameters job);

    /**
     * Returns null; the library returns a binder.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
