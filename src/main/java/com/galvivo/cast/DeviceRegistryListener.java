/*
 * Tracks the UPnP devices that offer the AV transport service. Every registry add or remove
 * callback, for remote and local devices alike, goes to deviceAdded or deviceRemoved, which edit
 * the shared devices list while holding that list's lock. Each real change schedules notifyChanged
 * as a task on BackgroundExecutor2, and that task hands the current listener a snapshot copy of
 * the list. A duplicate add, or the removal of a device that is not in the list, sends no
 * notification.
 */
package com.galvivo.cast;

import org.jupnp.model.meta.Device;
import org.jupnp.model.meta.LocalDevice;
import org.jupnp.model.meta.RemoteDevice;
import org.jupnp.registry.DefaultRegistryListener;
import org.jupnp.registry.Registry;

import java.util.ArrayList;
import java.util.List;

import thread.util.BackgroundExecutor2;

/** Keeps the list of media renderers (devices with an AVTransport service) and tells the listener when it changes. */
public class DeviceRegistryListener extends DefaultRegistryListener {

    public interface DeviceListener {
        void onDevicesChanged(List<DeviceItem> devices);
    }

    /**
     * This list is the lock for every read and write. Membership is decided by DeviceItem
     * equality, both for the duplicate check and for removal.
     */
    final List<DeviceItem> devices = new ArrayList<>();
    private DeviceListener deviceListener;

    public void setDeviceListener(DeviceListener deviceListener) {
        this.deviceListener = deviceListener;
    }

    @Override
    public void remoteDeviceAdded(Registry registry, RemoteDevice device) {
        deviceAdded(device);
    }

    @Override
    public void remoteDeviceRemoved(Registry registry, RemoteDevice device) {
        deviceRemoved(device);
    }

    @Override
    public void localDeviceAdded(Registry registry, LocalDevice device) {
        deviceAdded(device);
    }

    @Override
    public void localDeviceRemoved(Registry registry, LocalDevice device) {
        deviceRemoved(device);
    }

    private void deviceAdded(Device device) {
        // Devices without the AV transport service are never stored, so a later removal of such a
        // device finds nothing and stays silent.
        if (device.findService(DlnaPlayer.AV_TRANSPORT_TYPE) == null) {
            return;
        }
        DeviceItem item = new DeviceItem();
        item.setName(UpnpConnection.getInstance().getDeviceName(device));
        item.setDevice(device);
        synchronized (devices) {
            // A device that is already listed returns here without a notification.
            if (devices.contains(item)) {
                return;
            }
            devices.add(item);
        }
        notifyChanged();
    }

    private void deviceRemoved(Device device) {
        // This is a probe item holding only the device. It is used only to find the stored entry
        // through equality.
        DeviceItem item = new DeviceItem();
        item.setDevice(device);
        boolean removed;
        synchronized (devices) {
            removed = devices.remove(item);
        }
        // Listeners hear only about real removals.
        if (removed) {
            notifyChanged();
        }
    }

    private void notifyChanged() {
        BackgroundExecutor2.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The field is read once into a local, so a setDeviceListener(null) between the
                // null check and the call cannot lead to a call on null.
                DeviceListener listener = deviceListener;
                if (listener != null) {
                    List<DeviceItem> copy;
                    // The copy is taken under the lock, so the listener gets a stable list even
                    // while callbacks keep adding or removing devices.
                    synchronized (devices) {
                        copy = new ArrayList<>(devices);
                    }
                    listener.onDevicesChanged(copy);
                }
            }
        });
    }
}
