/*
 * Builds the 8-byte frames that describe one beacon's settings, one frame per packet type from 1
 * to 5, and logs each frame as hex. Byte 0 joins a random counter with the packet type, and the
 * other seven bytes depend on that type. Type 1 carries advertising settings, type 2 the service
 * UUID and sizes, and types 3, 4 and 5 each carry the next piece of either the namespace and
 * instance ids or the encoded URL. buildBeaconPacket selects the id layout by passing eddyType 2,
 * and buildUrlBeaconPacket selects the URL layout by passing 1.
 */
package com.evrabex.wiseconnect.ble.packet;

import com.evrabex.wiseconnect.beacon.WiSeEddystoneBeacon;
import com.evrabex.wiseconnect.beacon.WiSeEddystoneUrlBeacon;
import com.evrabex.wiseconnect.util.ByteUtils;
import com.evrabex.wiseconnect.util.Logger;

import java.util.Random;

public class BeaconPacketBuilder {
    /**
     * Tag passed to every Logger.info call in this class.
     */
    final String simpleName=this.getClass().getSimpleName();
    public byte[] buildBeaconPacket(WiSeEddystoneBeacon beacon, int packetType, int bit, int slot) {
       return buildBeaconPacketForType(beacon,2,packetType,bit,slot);
    }
    /**
     * With eddyType 2, types 3 to 5 write namespace and instance bytes; any other value writes URL
     * bytes there, but only when the beacon is a WiSeEddystoneUrlBeacon, and otherwise those bytes
     * stay zero. A packet type outside 1 to 5 gives byte 0 and seven zeros.
     */
    public byte[] buildBeaconPacketForType(WiSeEddystoneBeacon beacon, int eddyType, int packetType, int bit, int slot) {
        byte[] data = new byte[8];
        int index = 0;

        // random counter in the upper five bits, packet type in the lower three
        Random r = new Random();
        int Low = 1;
        int High = 31;
        // nextInt(30) + 1 gives 1 to 30; shifted left by three and masked, it fills bits 3 to 7.
        // For example 5 becomes 0x28, and with packet type 3 byte 0 is 0x2B. The type must fit in
        // three bits, or it spills into the counter.
        int Result = r.nextInt(High-Low) + Low;
        int numTimes = (Result << 3) & 0xf8;
        int packetCounter = numTimes | packetType;

        Logger.info(simpleName,"PACKET COUNTER RANDOM VALUE>>>>"+packetType+":"+packetCounter+":"+numTimes);

        data[index++] = (byte) packetCounter;

        byte[] instanceId = beacon.getInstanceId();
        byte[] namespaceId = beacon.getNamespaceId();

        byte byte2 = 0;
        byte[] bytes = null;
        // Type 1 layout: byte 1 is 2 when bit is 2 and 1 otherwise, byte 2 is 3, byte 3 is the
        // beacon's tx power only when bit is 1 and -92 otherwise, bytes 4 and 5 are the interval
        // in the byte order ByteUtils.toBytes gives, byte 6 is the minimum tx power and byte 7 is
        // 3.
        if (packetType == 1) {

            if (bit == 2)
                byte2 = (byte) (byte2 | 2);
            else
                byte2 = (byte) (byte2 | 1);

            data[index++] = byte2;
            data[index++] = 3;
            byte txPower;

            if (bit == 1)
                txPower = (byte) beacon.getTxPower();
            else
                txPower = (byte) -92;


            data[index++] = txPower;

            bytes = ByteUtils.toBytes(beacon.getInterval(), 2);
            data[index++] = bytes[0];
            data[index++] = bytes[1];

            txPower = (byte) beacon.getMinTxPower();
            data[index++] = txPower;

            data[index++] = 0x03;

        } else if (packetType == 2) {
            byte2 = (byte) beacon.getFrameType();
            data[index++] = byte2;

            bytes = beacon.getServiceUuid();
            // The two UUID bytes go out swapped, byte 1 before byte 0, both here and in bytes 5
            // and 6; an array shorter than two bytes gives zeros in both places.
            if (bytes != null && bytes.length > 1) {
                data[index++] = bytes[1];
                data[index++] = bytes[0];
            } else {
                data[index++] = 0;
                data[index++] = 0;
            }
            // The int casts keep only the low 8 bits, so 300 would be sent as 44.
            data[index++] = (byte) beacon.getMaxAdvSize();
            data[index++] = (byte) beacon.getServiceDataLength();

            if (bytes != null && bytes.length > 1) {
                data[index++] = bytes[1];
                data[index++] = bytes[0];
            } else {
                data[index++] = 0;
                data[index++] = 0;
            }

        } else if (packetType == 3) {
            // Bytes 1 and 2 hold flags and beacon tx power. The id layout then puts namespace
            // bytes 0 to 4 in bytes 3 to 7, or five zeros unless the namespace has at least five
            // bytes; the URL layout puts the prefix index in byte 3 and the first four URL bytes
            // in bytes 4 to 7.
            byte2 = (byte) beacon.getFlags();
            data[index++] = byte2;

            byte2 = (byte) beacon.getBeaconTxPower();
            data[index++] = byte2;

            if (eddyType == 2) {

                if (namespaceId != null && namespaceId.length > 4) {
                    data[index++] = namespaceId[0];
                    data[index++] = namespaceId[1];
                    data[index++] = namespaceId[2];
                    data[index++] = namespaceId[3];
                    data[index++] = namespaceId[4];
                } else {
                    data[index++] = 0;
                    data[index++] = 0;
                    data[index++] = 0;
                    data[index++] = 0;
                    data[index++] = 0;
                }

            } else if (beacon instanceof WiSeEddystoneUrlBeacon) {
                WiSeEddystoneUrlBeacon urlBeacon = (WiSeEddystoneUrlBeacon) beacon;
                int prefixIndex = urlBeacon.getPrefixIndex();
                data[index++] = (byte) prefixIndex;
                bytes = urlBeacon.getEncodedUrl();
                // The encoded URL is split across packets: bytes 0 to 3, then 4 to 10, then 11 to
                // 16. Each packet sends the URL bytes it can copy and zeros past the URL's end. A
                // null URL throws here.
                for (int i = 0; i <= 3; i++) {
                    data[index++] = i < bytes.length ? bytes[i] : 0;
                }
            }

        } else if (packetType == 4) {
            if (eddyType == 2) {

                // Namespace bytes 5 to 9 need a namespace of at least ten bytes, else five zeros;
                // instance bytes 0 and 1 then fill bytes 6 and 7.
                if (namespaceId != null && namespaceId.length > 9) {
                    data[index++] = namespaceId[5];
                    data[index++] = namespaceId[6];
                    data[index++] = namespaceId[7];
                    data[index++] = namespaceId[8];
                    data[index++] = namespaceId[9];
                } else {
                    data[index++] = 0;
                    data[index++] = 0;
                    data[index++] = 0;
                    data[index++] = 0;
                    data[index++] = 0;
                }

                if (instanceId != null && instanceId.length > 1) {
                    data[index++] = instanceId[0];
                    data[index++] = instanceId[1];
                } else {
                    data[index++] = 0;
                    data[index++] = 0;
                }
            } else if (beacon instanceof WiSeEddystoneUrlBeacon) {


                WiSeEddystoneUrlBeacon ub = (WiSeEddystoneUrlBeacon) beacon;
                bytes = ub.getEncodedUrl();
                // URL bytes 4 to 10 fill bytes 1 to 7 of this frame.
                for (int i = 4; i <= 10; i++) {
                    data[index++] = i < bytes.length ? bytes[i] : 0;
                }
            }
        } else if (packetType == 5) {
            if (eddyType == 2) {

                // Instance bytes 2 to 5 need an instance id of at least six bytes, else four
                // zeros; bytes 5 and 6 are zero and byte 7 is the slot.
                if (instanceId != null && instanceId.length > 5) {
                    data[index++] = instanceId[2];
                    data[index++] = instanceId[3];
                    data[index++] = instanceId[4];
                    data[index++] = instanceId[5];
                } else {
                    data[index++] = 0;
                    data[index++] = 0;
                    data[index++] = 0;
                    data[index++] = 0;
                }

                data[index++] = 0;
                data[index++] = 0;
                data[index++] = (byte) slot;
            } else if (beacon instanceof WiSeEddystoneUrlBeacon) {
                WiSeEddystoneUrlBeacon ub = (WiSeEddystoneUrlBeacon) beacon;
                bytes = ub.getEncodedUrl();
                // URL bytes 11 to 16 fill bytes 1 to 6, and the slot goes in byte 7.
                for (int i = 11; i <= 16; i++) {
                    data[index++] = i < bytes.length ? bytes[i] : 0;
                }
                data[index++] = (byte) slot;
            }
        }
        String dataPrint = "EDDYSTONE BEACON APP DATA  FOR THE PACKET: "+" "+packetType+" : SLOT : "+slot;
        dataPrint += " >>> ";
        // Masking with 0xff prints negative bytes as two hex digits, so -92 shows as A4.
        for(byte b : data){
            dataPrint +=String.format("%02X", b & 0xff)+" | ";
        }
        Logger.info(simpleName,dataPrint);

        return data;
    }

    public byte[] buildUrlBeaconPacket(WiSeEddystoneUrlBeacon beacon, int packetType, int bit, int slot ) {
        return buildBeaconPacketForType(beacon,1,packetType,bit,slot);
    }

    public BeaconPacketBuilder() {

    }


    final int typeOne = 1;
    final int typeTwo = 2;



}
