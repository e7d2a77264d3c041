// Stand-in for firebase-jobdispatcher's com.firebase.jobdispatcher.JobParameters: the job being run.
package com.firebase.jobdispatcher;

/**
 * Lacks the library's getters, such as getTag.
 */
public interface JobParameters {
}
