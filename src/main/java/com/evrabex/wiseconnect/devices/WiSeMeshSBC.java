/*
 * Adds nothing to WiSeMeshBridge beyond giving these types a distinct class.
 */
package com.evrabex.wiseconnect.devices;

/**
 * Bridge of types 13002 and 13003: a bridge.
 */
public class WiSeMeshSBC extends WiSeMeshBridge {

    public WiSeMeshSBC() {
    }
}
