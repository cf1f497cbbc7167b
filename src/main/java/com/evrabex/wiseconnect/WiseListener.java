/*
 * Callback receiving status codes and received bytes with a type label and timestamp.
 */
package com.evrabex.wiseconnect;

public interface WiseListener {
    void onStatusChanged(int status);

    void onDataReceived(byte[] bytes, String type, long timeStamp);
}
