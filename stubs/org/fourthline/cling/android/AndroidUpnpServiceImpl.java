// Stand-in for Cling 2.1 (org.fourthline.cling.android): an Android Service running a jUPnP UpnpServiceImpl.
package org.fourthline.cling.android;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.util.Log;

import org.jupnp.UpnpService;
import org.jupnp.UpnpServiceImpl;
import org.jupnp.controlpoint.ControlPoint;
import org.jupnp.registry.Registry;

/** Starts UPnP discovery and control when bound; its binder is an {@link AndroidUpnpService}. */
public class AndroidUpnpServiceImpl extends Service {

    private static final String TAG = "AndroidUpnpService";

    protected UpnpService upnpService;
    protected Binder binder = new Binder();
    private WifiManager.MulticastLock multicastLock;

    @Override
    public void onCreate() {
        super.onCreate();
        acquireMulticastLock();
        // The configuration is fixed here, whereas the library's service gets it from an
        // overridable createConfiguration() and runs an AndroidRouter that follows network
        // changes.
        upnpService = new UpnpServiceImpl(new AndroidUpnpServiceConfiguration());
        try {
            upnpService.startup();
        } catch (RuntimeException e) {
            Log.w(TAG, "UPnP network router did not start", e);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        upnpService.shutdown();
        if (multicastLock != null && multicastLock.isHeld()) {
            multicastLock.release();
        }
        super.onDestroy();
    }

    private void acquireMulticastLock() {
        WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi == null) {
            return;
        }
        try {
            multicastLock = wifi.createMulticastLock(TAG);
            multicastLock.setReferenceCounted(false);
            multicastLock.acquire();
        } catch (SecurityException e) {
            Log.w(TAG, "no CHANGE_WIFI_MULTICAST_STATE permission, SSDP over Wi-Fi may be filtered", e);
        }
    }

    /**
     * Lacks the library binder's getConfiguration().
     */
    protected class Binder extends android.os.Binder implements AndroidUpnpService {

        @Override
        public UpnpService get() {
            return upnpService;
        }

        @Override
        public Registry getRegistry() {
            return upnpService.getRegistry();
        }

        @Override
        public ControlPoint getControlPoint() {
            return upnpService.getControlPoint();
        }
    }
}
