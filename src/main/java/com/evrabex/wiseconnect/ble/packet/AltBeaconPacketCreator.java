/*
 * Builds one 8-byte payload of a beacon broadcast sent as five parts. Byte 0 carries a random
 * counter with the part number, and packetIndex chooses which slice of the WiSeAltBeacon settings
 * fills bytes 1–7. Part 1 holds power, product and timing values. Part 2 holds the ad type,
 * manufacturer id, beacon code and the first id bytes. Parts 3–5 carry the rest of the id, and
 * part 5 adds tx power, RSSI and the counter.
 */
package com.evrabex.wiseconnect.ble.packet;

import com.evrabex.wiseconnect.beacon.WiSeAltBeacon;
import com.evrabex.wiseconnect.util.ByteUtils;
import com.evrabex.wiseconnect.util.Logger;

import java.util.Random;

public class AltBeaconPacketCreator {

    /**
     * Uses the runtime class's simple name, so a subclass instance logs under the subclass name.
     */
    final String tag = AltBeaconPacketCreator.this.getClass().getSimpleName();

    public byte[] buildAltBeaconPacket (WiSeAltBeacon wiSeAltBeacon, int beaconSlotIndex, int packetIndex, int beaconPowerLevel, int packetCounter){

        //8 bytes: random counter with packet type, then 7 data bytes
        byte [] advertisementData = new byte [8];

        /***BYTE 0 >>>RANDOM COUNTER AND PACKET TYPE*****/
        int packetHandler;
        // nextInt(30)+1 gives 1 to 30, and the shift moves it into bits 3–7: a draw of 4 becomes
        // 32 (0x20), and 30 becomes 240 (0xF0).
        int randomCounter = (new Random().nextInt(30)+1) << 3;
        randomCounter = randomCounter & 0x00F8;

        // The part number sits in the low three bits that the shift left clear, so packetIndex 3
        // with counter 0x20 gives 0x23.
        packetHandler = packetIndex | randomCounter;

        Logger.info(tag,"PACKET COUNTER RANDOM VALUE>>>>"+packetIndex+":"+packetHandler +":"+randomCounter);
        advertisementData [0] = (byte)packetHandler;//PACKET TYPE

        byte [] beaconId = wiSeAltBeacon.getBeaconId();
        // beaconId is indexed for parts 2 to 5, so it must be non-null there. A packetIndex
        // outside 1 to 5 leaves bytes 1–7 zero.
        if (packetIndex == 1){

            // Only power level 2 gives 0x02. Every other level, including 1, gives 0x01.
            advertisementData[1]= (beaconPowerLevel == 2) ? (byte)0x02 : (byte)0x01;

            advertisementData[2] = (byte)2;

            if (beaconPowerLevel == 1) {
                advertisementData[3] = (byte)wiSeAltBeacon.getProductCode();
            } else {
                advertisementData[3] = (byte)0xA4;
            }

            //BEACON ON TIME
            byte [] timeInBytes = ByteUtils.toBytes(wiSeAltBeacon.getOnTime(), 2);
            advertisementData[4] = timeInBytes [0];
            advertisementData[5] = timeInBytes [1];
            // Only the low 8 bits of the interval survive the cast, e.g. 300 (0x12C) is sent as 44
            // (0x2C).
            advertisementData[6] = (byte)wiSeAltBeacon.getInterval();
            advertisementData[7] = (byte)27;

        }else if(packetIndex == 2){
            advertisementData [1] = (byte)wiSeAltBeacon.getAdType ();

            byte [] mId = wiSeAltBeacon.getManufacturerId ();
            // The manufacturer id goes out second byte first. A null or one-byte id sends two
            // zeros.
            if(mId != null && mId.length > 1) {
                advertisementData [2] = mId[1];
                advertisementData [3] = mId [0];
            }else{
                advertisementData [2] = (byte)0;
                advertisementData [3] = (byte)0;
            }

            //BEACON CODE
            byte [] beaconCode = wiSeAltBeacon.getBeaconCode ();

            if(beaconCode != null && beaconCode.length > 1) {
                advertisementData [4] = beaconCode [0];
                advertisementData [5] = beaconCode [1];
            }else{
                advertisementData [4] = (byte)0;
                advertisementData [5] = (byte)0;
            }

            // The id is spread over parts 2 to 5 as 2, 7, 7 and 4 bytes, so part 5 needs at least
            // 20 id bytes.
            advertisementData[6] = beaconId[0];
            advertisementData[7] = beaconId[1];

        }else if(packetIndex == 3){
            advertisementData [1] = beaconId [2];
            advertisementData [2] = beaconId [3];
            advertisementData [3] = beaconId [4];
            advertisementData [4] = beaconId [5];
            advertisementData [5] = beaconId [6];
            advertisementData [6] = beaconId [7];
            advertisementData [7] = beaconId [8];

        }else if(packetIndex == 4) {
            advertisementData [1] = beaconId [9];
            advertisementData [2] = beaconId [10];
            advertisementData [3] = beaconId [11];
            advertisementData [4] = beaconId [12];
            advertisementData [5] = beaconId [13];
            advertisementData [6] = beaconId [14];
            advertisementData [7] = beaconId [15];

        }else if(packetIndex == 5){

            advertisementData [1] = beaconId [16];
            advertisementData [2] = beaconId [17];
            advertisementData [3] = beaconId [18];
            advertisementData [4] = beaconId [19];

            // Casts keep the low byte, so an RSSI of -60 is sent as 0xC4 and a packetCounter of
            // 257 as 1.
            advertisementData [5] = (byte)wiSeAltBeacon.getBeaconTxPower();
            advertisementData [6] = (byte)wiSeAltBeacon.getBeaconRssi();

            advertisementData[7] = (byte)packetCounter;
        }

        String log = "ALT BEACON APP DATA  FOR THE PACKET:  " + packetIndex + " : " +  "SLOT : " + packetCounter + " >>> ";
        for(int index = 0; index < advertisementData.length; index++){
          log = log+String.format("%02X",advertisementData [index] &0xff) + " | ";
        }
        Logger.info(tag,log);

        return advertisementData;
    }
}
