/*
 * Timer task that sends the next packet of a BeaconConfigRetryCallback sequence: it builds the
 * packet for the current packetIndex with no failure counter, re-arms the owner's pendingState and
 * advertises the packet through the owner's advertiser.
 */
package com.evrabex.wiseconnect.ble;

import com.evrabex.wiseconnect.util.Logger;

import java.util.TimerTask;

class PacketResendTask extends TimerTask{

    final BeaconConfigRetryCallback retryCallback;

    PacketResendTask(BeaconConfigRetryCallback callback){
        retryCallback = callback;

    }

    @Override
    public void run() {
        byte[] packet =  retryCallback.packetHandler.buildBeaconConfigData(retryCallback.data,retryCallback.meshType,retryCallback.packetIndex,retryCallback.option,retryCallback.mode);
        retryCallback.owner.pendingState = -1;
        Logger.debug(retryCallback.owner.configuratorLogTag,"doConfigureBeaconOperation() : Advertising packet index ==> "+retryCallback.packetIndex);
        retryCallback.owner.advertiser.startAdvertising(packet);
    }
}
