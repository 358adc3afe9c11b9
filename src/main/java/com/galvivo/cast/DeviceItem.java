/*
 * Pairs a found UPnP Device with the name shown for it. Equality and hash depend only on the
 * device, so two items for the same device are equal even if their names differ.
 */
package com.galvivo.cast;

import org.jupnp.model.meta.Device;

/** A UPnP device found on the network, with the name shown in the device list. */
public class DeviceItem {
    private String name;
    private Device device;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // An item without a device equals only itself, not even another item without a device.
        if (!(o instanceof DeviceItem) || device == null) {
            return false;
        }
        return device.equals(((DeviceItem) o).device);
    }

    @Override
    public int hashCode() {
        // Returns 0 for a missing device, which agrees with equals for those items.
        return device != null ? device.hashCode() : 0;
    }
}
