// Stand-in for the Getui push SDK (com.igexin.sdk): the SDK's entry point. initialize starts the app's push service;
// the intent service registered here is handed what that service receives (see PushService).
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

/** Starts the push connection and keeps the app's receiver of push events. */
public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private Class<? extends GTIntentService> intentService;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public <T extends Service> void initialize(Context context, Class<T> pushService) {
        context.startService(new Intent(context, pushService));
    }

    public <T extends GTIntentService> void registerPushIntentService(Context context, Class<T> intentService) {
        this.intentService = intentService;
    }

    Class<? extends GTIntentService> getIntentService() {
        return intentService;
    }
}
