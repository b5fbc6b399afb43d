/*
 * Stand-in for the maker's download manager (com.apollo.downloadlibrary, not served): the app's
 * download service has no queued downloads to run, so it stops as soon as it is started.
 */
package com.apollo.downloadlibrary;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DownloadServiceImpl extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
