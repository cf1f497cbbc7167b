package com.evrabex.wiseconnect.util;

/**
 * Argument exception whose message is prefixed with the SDK name.
 */

public class WiSeSdkException extends IllegalArgumentException {

    /**
     * Message becomes "WiSe SDK : " followed by the given text; as an IllegalArgumentException it
     * is unchecked.
     */
    public WiSeSdkException(String message) {
        super("WiSe SDK : " + message);
    }
}
