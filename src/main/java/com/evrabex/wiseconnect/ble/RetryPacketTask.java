/*
 * Scheduled by BeaconConfigRetryCallback.onConfigured after a delay of retryCount*30 ms.
 */
package com.evrabex.wiseconnect.ble;

import java.util.TimerTask;

/**
 * Re-sends the current packet with the retry count after a failed status check.
 */
class RetryPacketTask extends TimerTask{

    final BeaconConfigRetryCallback retryCallback;

    RetryPacketTask(BeaconConfigRetryCallback callback){
        retryCallback = callback;

    }

    @Override
    public void run() {
        byte[] retryPacket = retryCallback.packetHandler.buildBeaconConfigDataWithCounter(retryCallback.data,retryCallback.meshType,retryCallback.packetIndex,retryCallback.option,retryCallback.mode,retryCallback.retryCount);
        retryCallback.owner.advertiser.startAdvertising(retryPacket);
        // Raised only after sending, so the first resend carries 0 and the second carries 1, and
        // the next failure waits 30 ms longer.
        retryCallback.retryCount = retryCallback.retryCount+1;
    }
}
