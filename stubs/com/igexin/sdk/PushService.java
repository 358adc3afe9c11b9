// Stand-in for the Getui push SDK (com.igexin.sdk): the push connection service. There is no push server: a pass-through
// message reaches it as a start intent with the extras of GTIntentService (payload, taskid, messageid), and it hands the
// message on to the intent service registered with PushManager.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/** The long-running push service the app declares; it is started, not bound. */
public class PushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Class<? extends GTIntentService> receiver = PushManager.getInstance().getIntentService();
        if (intent != null && intent.hasExtra(GTIntentService.EXTRA_PAYLOAD) && receiver != null) {
            startService(new Intent(intent).setClass(this, receiver));
        } else {
            Log.i("PushService", "started, no push server to connect to");
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
