/*
 * Adds nothing to WiSeMeshPlug beyond giving these types a distinct class.
 */
package com.evrabex.wiseconnect.devices;

/**
 * Power-metering plug (types 3005, 3006): a plug.
 */
public class WiSeMeshPMD extends WiSeMeshPlug {

    public WiSeMeshPMD() {
    }
}
