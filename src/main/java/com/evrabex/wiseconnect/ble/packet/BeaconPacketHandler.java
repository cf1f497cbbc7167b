package com.evrabex.wiseconnect.ble.packet;

import android.content.Context;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.WiseNetworkInfo;
import com.evrabex.wiseconnect.beacon.WiSeAltBeacon;
import com.evrabex.wiseconnect.beacon.WiSeBeaconData;
import com.evrabex.wiseconnect.beacon.WiSeEddystoneBeacon;
import com.evrabex.wiseconnect.beacon.WiSeEddystoneUrlBeacon;
import com.evrabex.wiseconnect.beacon.WiSeMeshBeacon;
import com.evrabex.wiseconnect.util.ByteUtils;
import com.evrabex.wiseconnect.util.Crc16;
import com.evrabex.wiseconnect.util.HexCodec;
import com.evrabex.wiseconnect.util.Logger;

import java.util.Random;

/**
 * Class to Construct the Beacon Packet
 */
public class BeaconPacketHandler extends BasePacketCreator {

    final String packetHandlerLogTag = "WiSeDataPacketHandler";

    Context context;

    /**
     * The networkInfo argument is ignored; the network info always comes from the mesh device, so
     * the device must already carry it.
     */
    public BeaconPacketHandler(Context context, WiseNetworkInfo networkInfo, WiSeMeshDevice meshDevice) {
        this.device = meshDevice;
        this.networkInfo = meshDevice.getNetworkInfo();
        this.context = context;
    }

    /**
     * Method to build the config packet from the Beacon parameters.
     *
     * @param beaconData    Object of type {@link WiSeBeaconData}
     * @param newBeaconId   Beacon Id, replaced by the mesh type for a {@link WiSeMeshBeacon}
     * @param packetCounter Counter of the Packet
     * @param opts          Configuration type
     * @param slot          Slot number of the Device.
     * @return Byte Array of Beacon Packet
     */
    public byte[] buildBeaconConfigData(WiSeBeaconData beaconData, int newBeaconId, int packetCounter, int opts, int slot) {

        // For a mesh beacon the mesh type replaces the caller's beacon id in the payload and the
        // log line.
        int defaultBeaconId = newBeaconId;
        if (beaconData instanceof WiSeMeshBeacon) {
            defaultBeaconId = ((WiSeMeshBeacon) beaconData).getMeshType();
        }

        Logger.info(packetHandlerLogTag, "createBeaconConfigData() >>>  Beacon Id ==> " + defaultBeaconId + " : Packet Index ==> " + packetCounter + " : Configuration Type ==> " + opts + " : Slot Number ==> " + slot);
        // The 24-byte frame is a 5-byte plain header followed by the encrypted block copied in
        // from index 5.
        int packetLength = 24;
        byte[] packet = new byte[packetLength];

        byte[] deviceIdArray = null;
        packet[0] = (byte) 0b00010010;
        byte[] destIdHex = ByteUtils.toBytes(networkInfo.getNetworkId(), 2);
        // The retry count sits in the top three bits of byte 1, so only values 0-7 survive; the
        // low bits come from the high network id byte and are ORed in unmasked.
        packet[1] = (byte) ((byte) (retryCount << 5) | destIdHex[0]);
        packet[2] = destIdHex[1];
        // Channel and device type are masked to 7 bits in the header, for example a channel of
        // 0x85 goes out as 0x05.
        packet[3] = (byte) (networkInfo.getChannel() & 0x7f);
        packet[4] = (byte) (device.getType() & 0x7f);

        // 14 payload bytes plus a 2-byte CRC fill exactly one 16-byte block: 6 bytes of device
        // fields and 8 beacon bytes.
        int devicePayloadLength = 14;
        byte[] devicePayload = new byte[devicePayloadLength];
        byte[] pld = buildBeaconPayload(beaconData, defaultBeaconId, packetCounter, opts, slot);

        int index = 0;
        devicePayload[index++] = 0b01; //Device Payload type
        byte[] netId = ByteUtils.toBytes(networkInfo.getChannel(), 2);
        byte[] devId = ByteUtils.toBytes(device.getType(), 2);
        // The low nibble of the high channel byte goes in the top four bits and the low nibble of
        // the high type byte in the bottom four. For example, channel 0x0312 and type 0x0105 give
        // 0x31.
        byte nextByte = (byte) ((byte) (netId[0] << 4) & 0xf0 | devId[0] & 0x0f);
        devicePayload[index++] = netId[1];
        devicePayload[index++] = nextByte;
        devicePayload[index++] = devId[1];
        deviceIdArray = ByteUtils.toBytes(device.getOperationSequenceNumber(), 2);
        devicePayload[index++] = deviceIdArray[0];
        devicePayload[index++] = deviceIdArray[1];

        // The beacon payload must be at most 8 bytes or the copy runs past the 14-byte array. A
        // null or empty payload is sent as 8 zero bytes.
        if (pld != null && pld.length > 0) {
            for (byte b : pld) {
                devicePayload[index++] = b;
            }
        } else {
            byte[] dummyPayload = new byte[8];
            for (byte b : dummyPayload) {
                devicePayload[index++] = b;
            }
        }

        // The CRC covers only the 14 payload bytes and is placed ahead of them inside the
        // encrypted block.
        byte[] crc = Crc16.compute(devicePayload);

        byte[] dataToEncrypt = new byte[16];
        dataToEncrypt[0] = crc[0];
        dataToEncrypt[1] = crc[1];

        for (int i = 0; i < devicePayload.length; i++) {
            dataToEncrypt[i + 2] = devicePayload[i];
        }

        HexCodec.dumpHex(dataToEncrypt);

        // If encryption throws, encryptedPacket stays null and the loop below throws a
        // NullPointerException rather than returning a partial frame.
        byte[] encryptedPacket = null;
        try {
            encryptedPacket = createEncryptedPacket(dataToEncrypt);
        } catch (Exception e) {
        }

        // The encrypted bytes are copied from index 5 onward, so they must fit in the 19 bytes
        // left in the frame.
        int packetIndex = 5;
        for (byte b : encryptedPacket) {
            packet[packetIndex] = b;
            packetIndex++;
        }

        HexCodec.printHex(packet);

        return packet;
    }

    /**
     * Sets the retry counter to {@code retryCounter + 1} and builds the beacon config packet.
     */
    public byte[] buildBeaconConfigDataWithCounter(WiSeBeaconData beaconData, int newBeaconId, int packetCounter,
                                                   int opts, int slotNumber, int retryCounter) {
        // The stored retry count is one more than the value passed in, and it stays on the
        // instance for later builds.
        this.retryCount = retryCounter + 1;
        return buildBeaconConfigData(beaconData, newBeaconId, packetCounter, opts, slotNumber);
    }

    /**
     * Method to generate the config packet for a Mesh beacon.
     * <p>
     * Action 200 writes command 21 with the on/off flag, the blink interval and the blink option.<br>
     * Action 201 writes command 24 with the sub type and the beacon's mesh type.
     *
     * @param meshBeacon    Mesh Beacon object {@link WiSeMeshBeacon}
     * @param action        Command code (200 or 201)
     * @param type          Sub type of the command
     * @param blinkInterval Blink Interval set for the Beacon
     *
     * @return Byte Array of Beacon Packet
     */
    public byte[] buildMeshBeaconConfigData(WiSeMeshBeacon meshBeacon, int action, int type, int blinkInterval) {

        byte[] packet = new byte[24];

        // This header byte differs from the one in buildBeaconConfigData and matches the bulk
        // pairing header.
        packet[0] = (byte) 0b00010011;
        byte[] destIdHex = ByteUtils.toBytes(networkInfo.getNetworkId(), 2);
        packet[1] = (byte) ((byte) (retryCount << 5) | destIdHex[0]);
        packet[2] = destIdHex[1];
        packet[3] = (byte) (networkInfo.getChannel() & 0x7f);
        packet[4] = (byte) (device.getType() & 0x7f);

        byte[] devicePayload = new byte[14];
        int index = 0;
        byte[] headerByte = createHeaderPacket(true);
        for (byte b : headerByte) {
            devicePayload[index++] = b;
        }

        // An action other than 200 or 201 leaves the eight bytes after the header at zero, but the
        // packet is still built and encrypted.
        if (action == 200) {
            devicePayload[index++] = 21;
            devicePayload[index++] = 0x00;
            devicePayload[index++] = 0x00;
            devicePayload[index++] = 0x00;
            devicePayload[index++] = 0x00;
            // Type 22 selects blink option 4, and every other type selects 3. The on/off byte is 1
            // only for type 23.
            int blinkOption = type != 22 ? 3 : 4;
            devicePayload[index++] = (byte) (type == 23 ? 1 : 0);

            // The blink interval is cut to its low 8 bits, so 300 goes out as 44.
            devicePayload[index++] = (byte) blinkInterval;
            devicePayload[index++] = (byte) blinkOption;
        } else if (action == 201) {
            devicePayload[index++] = 24;

            // Type 22 maps to 0, type 204 to 2, and anything else to 1.
            devicePayload[index++] = (byte) (type == 22 ? 0 : type == 204 ? 2 : 1);
            devicePayload[index++] = 0x00;
            devicePayload[index++] = 0x00;
            devicePayload[index++] = 0x00;
            devicePayload[index++] = 0x00;

            byte[] dummyDeviceId = ByteUtils.toBytes(meshBeacon.getMeshType(), 2);
            devicePayload[index++] = dummyDeviceId[0];
            devicePayload[index++] = dummyDeviceId[1];
        }


        // These steps are the same as in buildBeaconConfigData: the CRC of the 14 bytes, then the
        // 16-byte block is encrypted and placed after the 5-byte header.
        byte[] crc = Crc16.compute(devicePayload);

        byte[] dataToEncrypt = new byte[16];
        dataToEncrypt[0] = crc[0];
        dataToEncrypt[1] = crc[1];

        for (int i = 0; i < devicePayload.length; i++) {
            dataToEncrypt[i + 2] = devicePayload[i];
        }

        HexCodec.dumpHex(dataToEncrypt);

        byte[] encryptedPacket = null;
        try {
            encryptedPacket = createEncryptedPacket(dataToEncrypt);
        } catch (Exception e) {
        }

        int packetIndex = 5;
        for (byte b : encryptedPacket) {
            packet[packetIndex] = b;
            packetIndex++;
        }

        HexCodec.printHex(packet);

        return packet;
    }

    /**
     * Sets the retry counter to {@code retryCounter + 1} and builds the mesh beacon config packet.
     *
     * @param meshBeacon    Mesh Beacon object {@link WiSeMeshBeacon}
     * @param action        Command code (200 or 201)
     * @param type          Sub type of the command
     * @param blinkInterval Blink Interval set for the Beacon
     * @param retryCounter  Retry counter of the packet
     *
     * @return Byte Array of Beacon Packet
     */
    public byte[] buildMeshBeaconConfigDataWithCounter(WiSeMeshBeacon meshBeacon, int action,
                                                       int type, int blinkInterval, int retryCounter) {
        // The same rule applies here: the stored retry count becomes retryCounter + 1 before the
        // build.
        this.retryCount = retryCounter + 1;
        return buildMeshBeaconConfigData(meshBeacon, action, type, blinkInterval);
    }

    //Builds the 8-byte beacon payload for the given packet index
    public byte[] buildBeaconPayload(WiSeBeaconData beaconData, int beaconId, int pcounter,
                                     int opt, int slot) {
        // The Eddystone URL check must come before the plain Eddystone check; otherwise a URL
        // beacon would be caught by the general branch, provided it is a subclass.
        if (beaconData instanceof WiSeAltBeacon) {
            return new AltBeaconPacketCreator().buildAltBeaconPacket((WiSeAltBeacon) beaconData, beaconId, pcounter, opt, slot);
        } else if (beaconData instanceof WiSeEddystoneUrlBeacon) {
            return new BeaconPacketBuilder().buildUrlBeaconPacket((WiSeEddystoneUrlBeacon) beaconData, pcounter, opt, slot);
        } else if (beaconData instanceof WiSeEddystoneBeacon) {
            return new BeaconPacketBuilder().buildBeaconPacket((WiSeEddystoneBeacon) beaconData, pcounter, opt, slot);
        } else {
            byte[] uuid = beaconData.getUuid();
            byte[] cmpId = beaconData.getExtraData();
            // Missing or short extra data falls back to a fixed 4-byte company identifier prefix.
            if (cmpId == null || cmpId.length < 4)
            {
                cmpId = new byte[]{0x4C, 0x00, 0x02, 0x15};
            }
            int dataLenght = 8;
            byte[] data = new byte[dataLenght];
            // The random value lands in bits 3-7, in the range 8 to 240 in steps of 8, so the
            // packet index must fit in the low 3 bits to survive the OR.
            int challenge = (new Random().nextInt(30) + 1) << 3 & 0xF8;
            int pakcetCounter = pcounter | challenge;
            Logger.info(packetHandlerLogTag, "PACKET COUNTER RANDOM VALUE>>>>" + pcounter + ":" + pakcetCounter + ":" + challenge);
            data[0] = (byte) pakcetCounter;
            // Only packet indices 1 to 5 fill data. Any other index returns 8 bytes whose first
            // byte is the counter and the rest zero.
            if (pcounter == 0x01) {
                byte pChallenge = 0x01;

                // With opt 2 the second byte is 0x02; otherwise it is 0x01.
                data[1] = (opt == 2) ? 0x02 : pChallenge;
                data[2] = 0x01;
                if (opt == 1) {
                    data[3] = (byte) beaconData.getTxPower(); //TX-POWER
                } else {
                    data[3] = (byte) 0b10100100; //TX-POWER
                }
                byte[] b = ByteUtils.toBytes(beaconData.getInterval(), 2);
                data[4] = b[0];//Interval
                data[5] = b[1];//Interval
                data[6] = 0x1A;
                data[7] = 0x1A;

            } else if (pcounter == 0x02) {
                data[1] = (byte) 0xFF;
                data[2] = cmpId[0];//Company Identifier
                data[3] = cmpId[1];//Company Identifier
                data[4] = cmpId[2];//Company Identifier
                data[5] = cmpId[3];//Company Identifier
                // The UUID is split over packets 2-4 (2 + 7 + 7 bytes), so getUuid must return at
                // least 16 bytes.
                data[6] = uuid[0];//UUID Byte 0 - 0
                data[7] = uuid[1];//UUID Byte 1 - 1
            } else if (pcounter == 0x03) {
                data[1] = uuid[2];//UUID Byte 2 - 2
                data[2] = uuid[3];//UUID Byte 3 - 3
                data[3] = uuid[4];//UUID Byte 4 - 4
                data[4] = uuid[5];//UUID Byte 5 - 5
                data[5] = uuid[6];//UUID Byte 6 - 6
                data[6] = uuid[7];//UUID Byte 7 - 7
                data[7] = uuid[8];//UUID Byte 8 - 8
            } else if (pcounter == 0x04) {
                data[1] = uuid[9];//UUID Byte 9 - 9
                data[2] = uuid[10];//UUID Byte 10 - 10
                data[3] = uuid[11];//UUID Byte 11 - 11
                data[4] = uuid[12];//UUID Byte 12 - 12
                data[5] = uuid[13];//UUID Byte 13 - 13
                data[6] = uuid[14];//UUID Byte 14 - 14
                data[7] = uuid[15];//UUID Byte 15 - 15
            } else if (pcounter == 0x05) {
                byte[] major = beaconData.getMajorId();
                byte[] minor = beaconData.getMinorId();
                // Major and minor must each hold at least 2 bytes.
                data[1] = major[0];  //MAJOR 1
                data[2] = major[1];//MAJOR 2
                data[3] = minor[0];//MINOR 1
                data[4] = minor[1];//MINOR 2
                // Unless opt is 1, the last three bytes carry the channel and the two bytes of
                // beaconId. With opt 1 they carry the RSSI and the slot written twice.
                if (opt != 1) {
                    byte[] destid = ByteUtils.toBytes(beaconId, 2);
                    Logger.verbose(packetHandlerLogTag, "BeaconListendata " + destid[0] + ":" + destid[1]);
                    data[5] = (byte) networkInfo.getChannel(); //Network
                    data[6] = destid[0]; //DEST1
                    data[7] = destid[1]; //DEST2
                } else {
                    data[5] = (byte) beaconData.getRssi(); //RSSI
                    data[6] = (byte) (slot & 0xFF);
                    data[7] = data[6];
                }
            }
            return data;
        }
    }
}
