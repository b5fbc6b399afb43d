// Stand-in for the GeTui keep-alive SDK's service (com.sdk.plus, not served): started to keep the
// process alive; it binds nothing and stops when not needed.
package com.sdk.plus;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class EnhService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }
}
