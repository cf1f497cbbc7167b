/*
 * A sensor-type device for vendor products that stores its own type number, a vendor product code
 * and a DeviceInfo record. DeviceInfo is a plain holder of identifying strings filled in by
 * setters. The record is set either all at once by startVendorCommissioning or piece by piece by
 * setInfo. setInfo creates the record on first use and only changes its MAC address.
 */
package com.evrabex.wiseconnect.devices;

import com.evrabex.wiseconnect.sensors.WiSeMeshSensor;

public class WiSeVendorDevice extends WiSeMeshSensor {

    /**
     * Backs the overridden getType and setType.
     */
    int type;
    public static class DeviceInfo{
        String id;
        String firmwareVersion;
        String hardwareVersion;
        String macAddress;
        /** Address the vendor device is reached at, hex text. */
        String deviceAddress;
        /** 16-byte scramble key of the vendor device, hex text. */
        String scrambleKey;

        public String getDeviceAddress() {
            return deviceAddress;
        }

        public void setDeviceAddress(String deviceAddress) {
            this.deviceAddress = deviceAddress;
        }

        public String getScrambleKey() {
            return scrambleKey;
        }

        public void setScrambleKey(String scrambleKey) {
            this.scrambleKey = scrambleKey;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getFirmwareVersion() {
            return firmwareVersion;
        }

        public void setFirmwareVersion(String firmwareVersion) {
            this.firmwareVersion = firmwareVersion;
        }

        public String getHardwareVersion() {
            return hardwareVersion;
        }

        public void setHardwareVersion(String hardwareVersion) {
            this.hardwareVersion = hardwareVersion;
        }

        public String getMacAddress() {
            return macAddress;
        }

        public void setMacAddress(String macAddress) {
            this.macAddress = macAddress;
        }
    }
    @Override
    public int getType() {
        return type;
    }

    String vendorProductCode;
    DeviceInfo info;

    public DeviceInfo getInfo() {
        return info;
    }

    public String getVendorProductCode() {
        return vendorProductCode;
    }


    public void startVendorCommissioning(DeviceInfo info){
        // Replaces the whole record, including one that setInfo built, and stores the caller's
        // object itself.
        this.info = info;
    }


    @Override
    public void setType(int type) {
        this.type = type;
    }

    public void setVendorProductCode(String vendorProductCode) {
        this.vendorProductCode = vendorProductCode;
    }

    /** Starts the device info with the device's address (its uuid). */
    public void setInfo(String macAddress) {
        // Creates the record only when none exists. Calling this after startVendorCommissioning
        // keeps the other fields and changes only the MAC address.
        if (info == null) {
            info = new DeviceInfo();
        }
        info.setMacAddress(macAddress);
    }
}
