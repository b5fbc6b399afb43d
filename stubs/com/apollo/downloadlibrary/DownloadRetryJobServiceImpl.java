/*
 * Stand-in for the maker's download manager (com.apollo.downloadlibrary, not served): the
 * scheduled download job finds nothing to do and finishes at once.
 */
package com.apollo.downloadlibrary;

import android.app.job.JobParameters;
import android.app.job.JobService;

public class DownloadRetryJobServiceImpl extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
