/*
 * An IllegalStateException whose message always begins with the "WiSe SDK : " prefix.
 */
package com.evrabex.wiseconnect.util;

/**
 * Thrown when an SDK call needs {@code WiSeConnect.initialize} to have succeeded first.
 */
public class WiseStateException extends IllegalStateException {

    public WiseStateException(String message) {
        super("WiSe SDK : " + message);
    }
}
