package com.evrabex.wiseconnect.scan.status.device;

/**
 * Track the status of incoming scan packets.
 */
public interface ConnectionStatusCallback
{
    /**
     * Receives each raw scan packet before any decoding.
     */
    public void onPacketReceived(byte[] packet);

    /**
     * Reports a numeric status code for the scan.
     */
    public void onStatusCode(int code);


}
