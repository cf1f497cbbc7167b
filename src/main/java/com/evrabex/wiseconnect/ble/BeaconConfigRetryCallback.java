/*
 * Runs the packet sequence of an advertised beacon configuration once
 * BleBeaconConfigurator.startBeaconConfiguration has advertised packet 1 and given this object to
 * the status scanner. A call to onListenerConfigured counts as a confirmed packet: it schedules
 * PacketResendTask for the next index until index 5 is confirmed, then reports a WiSeMeshBeacon
 * built from data. A call to onConfigured counts as a failed check: it schedules RetryPacketTask
 * to resend the current index after a growing delay, or ends with error 555 once the limit is
 * reached. Both timer tasks read and update packetIndex and retryCount through their reference to
 * this object.
 */
package com.evrabex.wiseconnect.ble;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.beacon.BeaconConfigurationCallback;
import com.evrabex.wiseconnect.beacon.WiSeBeaconData;
import com.evrabex.wiseconnect.beacon.WiSeMeshBeacon;
import com.evrabex.wiseconnect.ble.packet.BeaconPacketHandler;
import com.evrabex.wiseconnect.util.LibraryConstants;
import com.evrabex.wiseconnect.util.Logger;
import com.evrabex.wiseconnect.util.OperationError;

import java.util.Timer;

/**
 * Status callback for the beacon configuration, handling the re-try scheduling cases here.
 * Packet index ==> Incremented packet with counter to send along the advertising data
 * Retry count ==> Retry count for each individual packets sent to the device.
 */
class BeaconConfigRetryCallback implements BeaconConfigurationCallback {

    /**
     * Packet builder from the starting operation, shared by both timer tasks so every packet of
     * the sequence comes from the same handler.
     */
    final BeaconPacketHandler packetHandler;

    final WiSeBeaconData data;
    final BeaconConfigurationCallback callback;
    final BleBeaconConfigurator owner;

    final int meshType;
    final int option;
    final int mode;
    /**
     * Index of the packet waiting for confirmation, 1 through 5; it starts at 1 because the
     * starting method has already advertised packet 1.
     */
    int packetIndex;
    /**
     * Failed checks for the current index; RetryPacketTask raises it after each resend and
     * onListenerConfigured sets it back to 0.
     */
    int retryCount;

    BeaconConfigRetryCallback(BleBeaconConfigurator owner, BeaconPacketHandler packetHandler,WiSeBeaconData data,int meshType,int option,int mode,BeaconConfigurationCallback callback){
        this.owner = owner;
        this.packetHandler = packetHandler;
        this.data = data;
        this.meshType = meshType;
        this.option = option;
        this.mode = mode;
        this.callback = callback;
        packetIndex = 1;
        retryCount = 0;
    }

    @Override
    public void onConfigured(WiSeMeshDevice meshDevice, WiSeBeaconData data, OperationError error) {

        /**
         * RE - TRY THE BEACON CONFIGURATION UNTIL MAX COUNT.
         */
        if(retryCount<LibraryConstants.DEFAULT_PAIR_TIMEOUT) {
            Logger.warn(owner.configuratorLogTag, "doConfigureBeaconOperation() : Operation failed..Operation failed..Operation failed.. started retrying...started retrying...");
            Logger.debug(owner.configuratorLogTag, "doConfigureBeaconOperation() : Retrying information...retry count => "+retryCount+": packet index ==> "+packetIndex);

            // Linear backoff: a retryCount of 0, 1 or 2 gives a delay of 0, 30 or 60 ms.
            int count = retryCount*30;
            RetryPacketTask packetResend = new RetryPacketTask(this);
            Timer timer = new Timer();
            timer.schedule(packetResend,count);


        }
        else{
            Logger.error(owner.configuratorLogTag, "doConfigureBeaconOperation() : Operation failed..Operation failed..Operation failed..");
            Logger.debug(owner.configuratorLogTag, "doConfigureBeaconOperation() : Retrying information...retry count => "+retryCount+": packet index ==> "+packetIndex);

            owner.removeSubscriberAfterFailure(meshDevice, this);

            OperationError logicError = new OperationError();
            logicError.setErrorCode(555);
            logicError.setErrorMessage("Device status scan time out.");
            if (callback != null) {
                // Reports this.data, the data the sequence started with, rather than the data
                // parameter.
                callback.onConfigured(meshDevice, this.data, logicError);
            }

        }

    }

    @Override
    public void onListenerConfigured(WiSeMeshDevice meshDevice, WiSeMeshBeacon beacon) {
        /**
         * Reset the retry count for each packet index sent.
         */
        retryCount = 0;
        Logger.info(owner.configuratorLogTag, "doConfigureBeaconOperation() : Status received..Status received..Status received..packet index ==> "+packetIndex);
        // Trace: the reply for packet 1 moves the index to 2 and packet 2 goes out 120 ms later;
        // the reply for packet 5 takes the else branch and reports success.
        if(packetIndex<5){
            packetIndex = packetIndex+1;
            PacketResendTask task = new PacketResendTask(this);
            new Timer().schedule(task,120);
        }
        else{
            Logger.info(owner.configuratorLogTag, "doConfigureBeaconOperation() : BEACON CONFIGURATION SUCCESS ||BEACON CONFIGURATION SUCCESS ||BEACON CONFIGURATION SUCCESS || packet index ==> "+packetIndex);
            // The label comes from the extra data of the configured data.
            WiSeMeshBeacon configuredBeacon = new WiSeMeshBeacon(data);
            configuredBeacon.setLabel(data.getExtraData());
            if (callback != null) {
                callback.onListenerConfigured(meshDevice, configuredBeacon);
            }
        }

    }
}
