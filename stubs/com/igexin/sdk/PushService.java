// Stand-in for the Getui push SDK (com.igexin.sdk): the push connection service. There is no push server: it connects nowhere.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/** The long-running push service the app declares; it is started, not bound. */
public class PushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("PushService", "started, no push server to connect to");
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
