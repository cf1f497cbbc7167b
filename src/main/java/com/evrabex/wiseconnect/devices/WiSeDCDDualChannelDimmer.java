/*
 * Adds nothing to its parent; these types only get a class of their own.
 */
package com.evrabex.wiseconnect.devices;

/**
 * Dual-channel dimmer (types 1023, 1029, 1030, 1505): an operatable device.
 */
public class WiSeDCDDualChannelDimmer extends WiSeMeshOperatableDevice {

    public WiSeDCDDualChannelDimmer() {
    }
}
