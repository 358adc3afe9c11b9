/*
 * Binds the Android UPnP service and, once it connects, publishes a local device, listens for
 * registry changes and starts a network search. It is a lazily created singleton that also acts as
 * its own ServiceConnection. bind passes that same instance to bindService, and onServiceConnected
 * then fills in the service and the control point. DlnaPlayer reads the control point from here,
 * and it stays null until the service has connected.
 */
package com.galvivo.cast;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

import app.utils.AppContext;

import org.fourthline.cling.android.AndroidUpnpService;
import org.fourthline.cling.android.AndroidUpnpServiceImpl;
import org.fourthline.cling.android.FixedAndroidLogHandler;
import org.jupnp.controlpoint.ControlPoint;
import org.jupnp.model.meta.Device;
import org.seamless.util.logging.LoggingUtil;

import app.log.Logger;

/*
UPnP服务连接、绑定
*/
public class UpnpConnection implements ServiceConnection {

    /**
     * 已经发现的设备列表
     */
    private List<DeviceItem> devices = null;
    /**
     * Android版的UPnP服务
     */
    private AndroidUpnpService upnpService;
    /**
     * 是否绑定
     */
    private boolean bound = false;
    /**
     * 监听者
     */
    private List<Object> listeners = null;

    private ControlPoint controlPoint = null;

    private LocalDeviceProvider localDevice;//本地Device

    /**
     * getInstance creates the instance that is used everywhere. The constructor also replaces the
     * root logging handler with FixedAndroidLogHandler for the UPnP library's logging.
     */
    protected UpnpConnection() {
        super();
        devices = new ArrayList<>();
        listeners = new ArrayList<Object>();
        org.seamless.util.logging.LoggingUtil.resetRootHandler(new FixedAndroidLogHandler());
    }

    private static UpnpConnection instance;

    /**
     * Double-checked creation: the lock is taken only while no instance exists yet.
     */
    public static UpnpConnection getInstance() {
        if (instance == null) {
            synchronized (UpnpConnection.class) {
                if (instance == null) {
                    instance = new UpnpConnection();
                }
            }
        }
        return instance;
    }

    public void addDevice(Device device) {
        DeviceItem dv = new DeviceItem();
        dv.setName(getDeviceName(device));
        dv.setDevice(device);
        devices.add(dv);
    }

    /**
     * 设置设备监听
     */
    public void setListener(final DeviceRegistryListener.DeviceListener l) {
        // The listener gets registryListener's current device list at once, so it does not have to
        // wait for the next registry change.
        registryListener.setDeviceListener(l);
        l.onDevicesChanged(registryListener.devices);
    }

    public void clearDeviceListener() {
        registryListener.setDeviceListener(null);
    }

    /**
     * Added to the registry in onServiceConnected; setListener and clearDeviceListener only swap
     * its single DeviceListener.
     */
    private DeviceRegistryListener registryListener = new DeviceRegistryListener();

    public void setBound(boolean bound) {
        this.bound = bound;
    }

    public void setUpnpService(AndroidUpnpService upnpService) {
        this.upnpService = upnpService;
    }

    public ControlPoint getControlPoint() {
        return controlPoint;
    }

    /**
     * Falls back to the device's display string when details or the friendly name are missing.
     */
    public String getDeviceName(Device device) {
        return device.getDetails() != null && device.getDetails().getFriendlyName() != null ?
                device.getDetails().getFriendlyName() :
                device.getDisplayString();
    }

    public void bind() {
        // Skipped once onServiceConnected has set the bound flag; bind itself does not set it.
        if (!isBound()) {
            AppContext.getContext().bindService(
                    new Intent(AppContext.getContext(), AndroidUpnpServiceImpl.class),
                    getInstance(), Service.BIND_AUTO_CREATE
            );
        }
    }

    public boolean isBound() {
        return bound;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        Logger.debug("onServiceConnected");
        setBound(true);//设置绑定成功
        setUpnpService((AndroidUpnpService) service);
        try {
            //查找设备和服务
            if(localDevice == null){
                localDevice = new LocalDeviceProvider(AppContext.getContext());
            }
            upnpService.getRegistry().addDevice(localDevice.getDevice());
            addDevice(localDevice.getDevice());
            // The listener is attached and the control point stored before the search starts, so
            // devices found by the search reach registryListener and DlnaPlayer can send actions.
            // An exception anywhere in this block is only printed, and controlPoint may then
            // remain null.
            upnpService.getRegistry().addListener(registryListener);


            controlPoint = upnpService.getControlPoint();
            controlPoint.search();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        // Only the service and the bound flag are reset; controlPoint keeps its last value.
        upnpService = null;
        setBound(false);
    }

}
