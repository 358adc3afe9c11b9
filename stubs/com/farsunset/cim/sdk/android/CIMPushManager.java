// Stand-in for the CIM Android SDK 4.x (com.farsunset.cim.sdk.android): the client's entry point to the room socket.
package com.farsunset.cim.sdk.android;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.farsunset.cim.sdk.android.model.SentBody;

/** Connects to the room server, binds the user's account and sends requests; events reach CIMListenerManager's listeners. */
public class CIMPushManager {

    private CIMPushManager() {
    }

    public static void connect(Context context, String host, int port) {
        CIMConnectorManager.getInstance().connect(context, host, port);
    }

    /** Binds the account to the connection, now if connected and again on every later connect. */
    public static void bind(Context context, String uid) {
        SentBody body = new SentBody();
        body.setKey("client_bind");
        body.put("uid", uid);
        body.put("channel", "android");
        body.put("deviceId", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        body.put("deviceName", Build.MODEL);
        body.put("osVersion", Build.VERSION.RELEASE);
        body.put("appVersion", appVersion(context));
        body.put("packageName", context.getPackageName());
        CIMConnectorManager connector = CIMConnectorManager.getInstance();
        connector.setBindBody(body);
        if (connector.isConnected()) {
            connector.send(body);
        }
    }

    public static void sendRequest(Context context, SentBody body) {
        CIMConnectorManager.getInstance().send(body);
    }

    public static boolean isConnected(Context context) {
        return CIMConnectorManager.getInstance().isConnected();
    }

    /** Sends a heartbeat answer, which also keeps an idle connection open. */
    public static void pong(Context context) {
        CIMConnectorManager.getInstance().sendPong();
    }

    public static void destroy(Context context) {
        CIMConnectorManager.getInstance().destroy();
    }

    private static String appVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
