/*
 * Provides the byte-level building blocks that packet creators use to address, fill and encrypt
 * mesh commands. The build methods lay out a 24-byte frame: a size byte, the network id with a
 * retry or count value in the top bits of its first byte, a 7-bit channel, an opcode or device
 * type, and the caller's data from byte 5. The device variants also store the device and its
 * network info in fields. createHeaderPacket and createAddressPacket produce 6-byte headers from
 * that state. buildOperationPacket fills bytes 3–7 of an operation block, trying scene codes in
 * fillDeviceOperation before the general mapping in computeOperationBytes. padAndEncrypt
 * AES-encrypts a 16-byte block with the network key, then pads it and stamps retryCount into the
 * first byte.
 */
package com.evrabex.wiseconnect.ble.packet;

import android.util.Log;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.WiseNetworkInfo;
import com.evrabex.wiseconnect.devices.WiSeCCTTube;
import com.evrabex.wiseconnect.devices.WiSeCeilingFan;
import com.evrabex.wiseconnect.devices.WiSeMeshRGBWLed;
import com.evrabex.wiseconnect.devices.WiSeMeshT5Tube;
import com.evrabex.wiseconnect.devices.WiSeRGBCCTLamp;
import com.evrabex.wiseconnect.devices.WiseMeshTwoToneBulb;
import com.evrabex.wiseconnect.devices.OperationData;
import com.evrabex.wiseconnect.group.GroupOperationData;
import com.evrabex.wiseconnect.schedule.SceneSchedule;
import com.evrabex.wiseconnect.util.AesCipher;
import com.evrabex.wiseconnect.util.ByteUtils;
import com.evrabex.wiseconnect.util.DeviceTypes;
import com.evrabex.wiseconnect.util.Logger;
import com.evrabex.wiseconnect.util.ScanDataDecryptor;
import com.evrabex.wiseconnect.util.Validator;
import com.evrabex.wiseconnect.util.VersionUtils;

/**
 * base class for packet creators
 * */

 class BasePacketCreator {

    final String logTag = "BasePacketCreator";
    /**
     * Set by buildDevicePacket and buildDevicePacketWithSize. createHeaderPacket reads it and
     * refreshes networkInfo from it.
     */
    public WiSeMeshDevice device;
    /**
     * buildPacket and createAddressPacket dereference this directly, so it must be set before they
     * run. The encryption methods return null when it or its 16-byte key is missing.
     */
    public WiseNetworkInfo networkInfo;
    /**
     * Only its low two bits are used; applyPadding stamps them into bits 5–6 of the first padded
     * byte.
     */
    protected int retryCount = 0;

    /**
     * Handed to ScanDataDecryptor before each padding. createEncryptedPacket resets it to 5, so a
     * mode set earlier does not survive that call.
     */
    int cipherMode = 5;

    /**
     * Returns 0 for a missing device or parent. Otherwise the type's low six bits move into bits
     * 1–6, e.g. type 5 gives 0x0A and type 64 gives 0.
     */
    public byte getDeviceFlag(WiSeMeshDevice device) {
        if (device == null || device.getParent() == null)
            return 0;

        return (byte) ((device.getType() << 1) & 0x7E);
    }

    public void setCipherMode(int cipherMode) {
        this.cipherMode = cipherMode;
    }

    /**
    * Header packet which has all the information of MeshID,Channel,SequenceNumber and DeviceAdderss
     **/
    protected byte [] createDefaultPacket() {
        // Requires a valid device; createHeaderPacket describes the layout and the null cases.
        return createHeaderPacket(false);
    }

    /**
     * Uses the stored networkInfo, not a device. Data longer than 19 bytes runs past the 24-byte
     * array and throws.
     */
    public byte[] buildPacket(byte operation, byte[] data, int retry) {
        byte[] finalPacket = new byte[24];

        //1 Byte for Packet Size
        finalPacket[0] = 0x13;

        // 2 Bytes retry count,Network Id
        Logger.verbose(logTag, "Network Id :" + networkInfo.getNetworkId());
        byte[] nwId = ByteUtils.toBytes(networkInfo.getNetworkId(), 2);
        Logger.verbose(logTag, "Network Id :" + nwId[0] + ":" + nwId[1]+""+"retry"+retry);

        // retry lands in bits 5–7 of the first id byte, e.g. retry 2 ORs in 0x40, and the byte
        // cast drops bits above 7. The OR keeps any bits the id already has there.
        retry = retry << 5;
        nwId[0] = (byte) (nwId[0] | retry);

        finalPacket[1] = nwId[0];
        finalPacket[2] = nwId[1];

        // 1 Byte for Channel
        byte channel = (byte) (networkInfo.getChannel() & 0x7F);
        finalPacket[3] = channel;

        // 1 Byte for opcode
        finalPacket[4] = operation;
        // Data from byte 5
        int i = 5;

        for (byte newByte : data) {
            finalPacket[i] = newByte;
            i++;
        }

        return finalPacket;
    }

    /**
     * Returns null when Validator rejects the device. Otherwise it stores the device and its
     * network info for later header and encryption calls, and puts the device type in byte 4 where
     * buildPacket puts an opcode.
     */
    public byte[] buildDevicePacket(WiSeMeshDevice device, byte[] data, int count) {
        int resultCode = Validator.validateDevice(device).getErrorCode();
        if (resultCode != 0) {
            return null;
        }

        byte [] finalPacket = new byte[24];

        //update device and network info
        this.device = device;
        networkInfo = this.device.getNetworkInfo();
        byte packetSize = 19;
        // Bridge-range devices at firmware 2.2.2 or later declare size 36 instead of 19.
        if (DeviceTypes.isBridgeRangeType(device.getDeviceType()) && VersionUtils.compareVersions(device.getFirmwareVersion(), "2.2.2") >= 0) {
            packetSize = 36;
        }
        finalPacket[0] = packetSize;

        // 2 Bytes retry count,Network Id
        Logger.verbose(logTag, "Network Id :" + networkInfo.getNetworkId());
        byte[] nwId = ByteUtils.toBytes(networkInfo.getNetworkId(), 2);
        Logger.verbose(logTag, "Network Id :" + nwId[0] + ":" + nwId[1]+""+"retry"+count);
        // Only bits 2–4 of count reach the id byte. The mask drops bits 0–1 and the shift moves
        // the rest up three: count 4 gives 0x20, count 3 gives 0, and count 32 gives 256, which
        // the byte cast drops.
        count = count & 0x00FC;
        count = count << 3;
        nwId[0] = (byte) (nwId[0] | count);

        finalPacket[1] = nwId[0];
        finalPacket[2] = nwId[1];

        // 1 Byte for Channel
        byte channel = (byte) (networkInfo.getChannel() & 0x7F);
        finalPacket[3] = channel;

        //Mapping ProductCode(1 Byte) to device address.
        finalPacket[4] = (byte) (device.getType() & 0x7F);

        // user Data from byte 5
        int i = 5;

        for (byte newByte : data) {
            finalPacket[i] = newByte;
            i++;
        }

        return finalPacket;
    }

    /**
     * Same layout as buildDevicePacket, but validated through Validator.deviceErrorCode. The size
     * byte comes from the caller, and count is shifted into bits 5–7 without masking.
     */
    public byte[] buildDevicePacketWithSize(WiSeMeshDevice device, byte[] data, int count, int packetSize) {
        int resultCode = Validator.deviceErrorCode(device);
        if (resultCode != 0) {
            return null;
        }

        byte [] finalPacket = new byte[24];

        //update device and network info
        this.device = device;
        networkInfo = this.device.getNetworkInfo();

        finalPacket[0] = (byte) packetSize;

        // 2 Bytes retry count,Network Id
        Logger.verbose(logTag, "Network Id :" + networkInfo.getNetworkId());
        byte[] nwId = ByteUtils.toBytes(networkInfo.getNetworkId(), 2);

        Logger.verbose(logTag, "Network Id :" + nwId[0] + ":" + nwId[1]+""+"retry"+count);

        count = count << 5;
        nwId[0] = (byte) (nwId[0] | count);

        finalPacket[1] = nwId[0];
        finalPacket[2] = nwId[1];

        // 1 Byte for Channel
        byte channel = (byte) (networkInfo.getChannel() & 0x7F);
        finalPacket[3] = channel;

        //Mapping ProductCode(1 Byte) to device address.
        finalPacket[4] = (byte) (device.getType() & 0x7F);

        // user Data from byte 5
        int i = 5;

        for (byte newByte : data) {
            finalPacket[i] = newByte;
            i++;
        }

        return finalPacket;
    }

    /**
     * data needs at least 8 bytes; it is changed in place and returned. When fillDeviceOperation
     * handles the code it has already filled data. Otherwise the four bytes from
     * computeOperationBytes are copied into data[4..7].
     */
    public <T> byte[] buildOperationPacket(T operationData, byte[] data) {

        byte[] newData = null;
        newData = fillDeviceOperation(operationData, data);

        if (newData != null)
            return newData;

        // fillDeviceOperation may already have ORed 0x10 into data[3] before returning null for a
        // code it does not handle. ORing it again here changes nothing.
        newData = computeOperationBytes(operationData, data);
        // computeOperationBytes returns null only for null operationData, and data then comes back
        // unchanged.
        if (newData != null) {

            //Copy the data to the byte array of the packet
            int index = 4;
            for (int j = 0; j < 4; j++) {
                data[index] = newData[j];
                index++;
            }
        }

        return data;
    }

    /**
     * Layout: marker 0x01, the second channel byte, then an address byte built from the low
     * nibbles of the first channel byte (high nibble) and the first type byte (low nibble). The
     * second type byte and the two sequence bytes follow. Returns null when there is no device or
     * network info, or when the device is invalid and allowWithoutValidDevice is false.
     */
    protected byte[] createHeaderPacket(boolean allowWithoutValidDevice) {

        byte[] finalPacket = new byte[6];
        if (device != null) {
            // networkInfo is replaced from the device even when null is returned, so later
            // encryption uses this device's key.
            networkInfo = device.getNetworkInfo();
            int resultCode = Validator.validateDevice(device).getErrorCode();
            if ((resultCode == 0 || allowWithoutValidDevice) && networkInfo != null) {
                finalPacket[0] = 0x01;
                byte[] channel = ByteUtils.toBytes(networkInfo.getChannel(), 2);
                byte[] address = ByteUtils.toBytes(device.getType(), 2);
                // E.g. channel bytes {0x01, 0x25} and type bytes {0x00, 0x05} give 01 25 10 05
                // followed by the sequence bytes.
                address[0] = (byte) ((channel[0] << 4) & 0xF0 | address[0] & 0x0F);
                finalPacket[1] = channel[1];
                finalPacket[2] = address[0];
                finalPacket[3] = address[1];
                byte[] sequenceNumber = ByteUtils.toBytes(device.getOperationSequenceNumber(), 2);
                finalPacket[4] = sequenceNumber[0];
                finalPacket[5] = sequenceNumber[1];
                return finalPacket;
            }
        }
        return null;
    }

    /**
     * The forced mode 5 stays in the field for later applyPadding calls.
     */
    protected byte[] createEncryptedPacket(byte[] inputBytes) {
        setCipherMode(5);
        return padAndEncrypt(inputBytes);
    }

    /**
     * Same layout as createHeaderPacket, but with the fixed address 127 and index as the sequence
     * number. It needs no device, but networkInfo must already be set.
     */
    protected byte[] createAddressPacket(int index) {

        byte[] finalPacket = new byte[6];

        finalPacket[0] = 0x01;
        byte[] channel = ByteUtils.toBytes(networkInfo.getChannel(), 2);
        byte[] address = ByteUtils.toBytes(127, 2);
        address[0] = (byte) ((channel[0] << 4) & 0xF0 | address[0] & 0x0F);
        finalPacket[1] = channel[1];
        finalPacket[2] = address[0];
        finalPacket[3] = address[1];
        byte[] sequenceNumber = ByteUtils.toBytes(index, 2);
        finalPacket[4] = sequenceNumber[0];
        finalPacket[5] = sequenceNumber[1];
        return finalPacket;
    }

    /**
     * Sets flag bits in byteData[3] and returns four value bytes without writing them into
     * byteData. A group operation takes its values from its group; device operations and schedules
     * take them from their device. byteData needs at least 4 bytes.
     */
    public <T> byte[] computeOperationBytes(T data, byte[] byteData) {
        byte[] newData;
        int operationFlag;

        int operationCode = -1;
        WiSeMeshDevice device = null;

        //Device Set Operation Check
        GroupOperationData groupOperation = null;
        OperationData deviceOperation;
        SceneSchedule deviceOperationSchedule;

        if (data instanceof GroupOperationData) {
            groupOperation = (GroupOperationData) data;
            operationCode = groupOperation.getOperationCode();
        } else if (data instanceof OperationData) {
            deviceOperation = (OperationData) data;
            operationCode = deviceOperation.getRequestCode();
            // For request code 554 the device operation's type is used as the operation code
            // instead.
            if (operationCode == 554)
                operationCode = deviceOperation.getOperationType();
            device = deviceOperation.getDevice();
        } else if (data instanceof SceneSchedule) {
            deviceOperationSchedule = (SceneSchedule) data;
            operationCode = deviceOperationSchedule.getListIndex();
            device = deviceOperationSchedule.getDevice();
        }

        // instanceof is false for null, so a null input reaches this check with code -1. Any other
        // unknown type continues with code -1, gets the 0x10 flag and receives four zero bytes.
        if (data == null)
            return null;

        // 0x10 is ORed in for every code except 500, 511, 515, 517, 523 and 526. The bits already
        // in byteData[3] are kept.
        operationFlag = byteData[3];

        //Update operation flag first..

        if (operationCode != 500 &&
                operationCode != 523 &&
                operationCode != 511 &&
                operationCode != 517 &&
                operationCode != 526 &&
                operationCode != 515 &&
                operationCode != 523 &&
                operationCode != 500) {

            operationFlag = operationFlag | 0x10;//Operation Flag
        }

        byteData[3] = (byte) operationFlag;

        newData = new byte[4];

        int byte1 = 0;
        int byte2 = 0;
        int byte3 = 0;
        int byte4 = 0;

        switch (operationCode) {
            case 19:
            case 507:
                // hue is split: one byte in byte1, one bit in the top of byte2; saturation in the rest of byte2
                if (groupOperation != null && groupOperation.getGroup() != null) {
                    // Each value byte has its top bit set over the value's low 7 bits: brightness
                    // 50 gives 0xB2, while 200 is masked to 72 and is sent as 0xC8.
                    byte3 = 0x80 | groupOperation.getGroup().getBrightness() & 0x7F;
                    byteData[3] |= 1;

                    int hue = (int) groupOperation.getGroup().getHue();
                    byte[] byte43 = ByteUtils.toBytes(hue, 2);
                    byte1 = byte43[1];
                    // Only the lowest bit of byte43[0] survives the shift and byte cast: 0x01
                    // becomes 0x80, and 0x02 becomes 0.
                    byte43[0] = (byte) (byte43[0] << 7);
                    int saturation = (int) groupOperation.getGroup().getSaturation() & 0x7F;
                    byte2 = (byte43[0] & 0xFF) | saturation;

                    Logger.debug(logTag, "RGB operation values: " + hue + ":" + saturation);
                    Logger.verbose(logTag, "RGB operation values: " + byte1 + ":" + byte2);
                } else if (device != null && device instanceof WiSeMeshRGBWLed) {

                    byteData[3] |= 1;
                    WiSeMeshRGBWLed rgblight = (WiSeMeshRGBWLed) device;

                    int hue = (int) rgblight.getHue();
                    byte[] byte43 = ByteUtils.toBytes(hue, 2);
                    byte1 = byte43[1];
                    byte43[0] = (byte) (byte43[0] << 7);
                    int saturation = (int) rgblight.getSaturation() & 0x7F;
                    byte2 = (byte43[0] & 0xFF) | saturation;

                    Logger.debug(logTag, "RGB operation values: " + hue + ":" + saturation);
                    Logger.verbose(logTag, "RGB operation values: " + byte1 + ":" + byte2);

                    int brightness = rgblight.getBrightness();
                    // A negative brightness is replaced by 100 before masking, giving byte3 0xE4.
                    if (brightness < 0) brightness = 100;
                    brightness = brightness & 0x7F;

                    byte3 = 0x80 | brightness;

                    Log.e("HSV", " H " + hue + " S " + saturation + " B " + brightness);
                }
                // With neither a group nor an RGBW device, bit 0 stays clear and all four bytes
                // stay zero.
                break;

            case 16:
            case 504:
                if (groupOperation != null && groupOperation.getGroup() != null) {

                    byte3 = groupOperation.getGroup().getBrightness() & 0x7F | 0x80;
                    byte4 = groupOperation.getGroup().getDimLevel() & 0x7F | 0x80;

                } else if (device != null && (device instanceof WiSeRGBCCTLamp
                        || device instanceof WiseMeshTwoToneBulb) || device instanceof WiSeCeilingFan) {

                    int level = 0;
                    int cct = 0;

                    if (device instanceof WiSeRGBCCTLamp) {
                        WiSeRGBCCTLamp lamp = (WiSeRGBCCTLamp) device;
                        level = lamp.getBrightness();
                        cct = lamp.getWhite();

                    } else if (device instanceof WiSeCCTTube) {
                        WiSeCCTTube cctTube = (WiSeCCTTube) device;
                        level = cctTube.getBrightness();
                        cct = cctTube.getColorTemperature();

                    } else if (device instanceof WiseMeshTwoToneBulb) {
                        WiseMeshTwoToneBulb bulb = (WiseMeshTwoToneBulb) device;
                        level = bulb.getBrightness();
                        cct = bulb.getTemperature();

                    } else if (device instanceof WiSeCeilingFan) {
                        WiSeCeilingFan fan = (WiSeCeilingFan) device;
                        // A fan sends its light level as both values.
                        level = fan.getLightLevel();
                        cct = fan.getLightLevel();
                    }

                    byte3 = level & 0x7F | 0x80;
                    byte4 = cct & 0x7F | 0x80;
                } else {
                    byte3 = 0x80;
                }
                break;

            case 503:

                if (groupOperation != null && groupOperation.getGroup() != null) {
                    byte3 = 0x80 | groupOperation.getGroup().getBrightness() & 0x7F;

                } else if (device != null && (device instanceof WiSeRGBCCTLamp
                        || device instanceof WiSeCeilingFan
                        || device instanceof WiseMeshTwoToneBulb
                        || device instanceof WiSeCCTTube
                        || device instanceof WiSeMeshT5Tube)) {

                    int secondValue = 0;

                    if (device instanceof WiSeCeilingFan) {
                        WiSeCeilingFan fan = (WiSeCeilingFan) device;
                        byte3 = fan.getLightLevel() & 0x7F | 0x80;
                        secondValue = fan.getLightLevel();
                    } else if (device instanceof WiSeRGBCCTLamp) {
                        WiSeRGBCCTLamp lamp = (WiSeRGBCCTLamp) device;
                        byte3 = lamp.getBrightness() & 0x7F | 0x80;
                        secondValue = lamp.getWhite();
                    } else if (device instanceof WiSeCCTTube) {
                        WiSeCCTTube cctTube = (WiSeCCTTube) device;
                        byte3 = cctTube.getBrightness() & 0x7F | 0x80;
                        secondValue = cctTube.getColorTemperature();
                    } else if (device instanceof WiseMeshTwoToneBulb) {
                        WiseMeshTwoToneBulb bulb = (WiseMeshTwoToneBulb) device;
                        byte3 = bulb.getBrightness() & 0x7F | 0x80;
                        secondValue = bulb.getTemperature();
                    } else {
                        // The remaining type in the condition is WiSeMeshT5Tube, which supplies
                        // only a level, so byte4 stays 0 even for a schedule.
                        byte3 = ((WiSeMeshT5Tube) device).getLevel() & 0x7F | 0x80;
                    }

                    // the second value is only sent for schedules
                    if (data instanceof SceneSchedule) {
                        byte4 = secondValue & 0x7F | 0x80;
                    }
                } else {
                    byte3 = 0x80;
                }
                break;

            case 505:
            case 506:

                // Bit 1 is set for these codes even when neither branch below supplies values.
                byteData[3] |= 2;

                if (groupOperation != null) {
                    // getGroup() must be non-null here. The fan level is ORed in without masking,
                    // so level 3 gives 0x83.
                    int fanLevel = groupOperation.getGroup().getAuxLevelOne();
                    byte3 = 0x80 | fanLevel;

                    //set fan direction
                    int fanDirection = groupOperation.getGroup().getAuxLevelTwo();
                    Logger.debug(logTag, "Fan operation values: " + fanDirection + ":" + fanLevel);
                    byte4 = fanDirection & 0x7F | 0x80;

                    Logger.verbose(logTag, "Fan operation values: " + byte3 + ":" + byte4);

                } else if (device != null && device instanceof WiSeCeilingFan) {

                    byteData[3] |= 2;

                    //Update fan level
                    byte3 = ((WiSeCeilingFan) device).getLightLevel() | 0x80;

                    //Update fan direction
                    byte4 = ((WiSeCeilingFan) device).getPower() & 0x7F | 0x80;

                } else {
                    byte3 = 0x80;
                }
                break;

            // These codes only set bit 1 and leave the four value bytes zero; 523 also gets no
            // 0x10 flag.
            case 523:
            case 524:
                byteData[3] |= 2;
                break;

            default:
        }

        newData[0] = (byte) byte1;
        newData[1] = (byte) byte2;
        newData[2] = (byte) byte3;
        newData[3] = (byte) byte4;

        return newData;
    }

    /**
     * Requires a 16-byte network key and exactly 16 input bytes. It returns null for bad input,
     * for any exception, and when encryption yields null, because applyPadding rejects a null
     * input.
     */
    protected byte[] padAndEncrypt(byte[] inputBytes) {
        byte[] outputBytes = null;

        if (networkInfo == null || networkInfo.getNetworkKey() == null || networkInfo.getNetworkKey().length != 16) {
            Logger.error(logTag, "Context or network info is null....");
            return null;
        }

        try {
            byte[] dataToEncrypt;

            if (inputBytes != null && inputBytes.length == 16) {

                dataToEncrypt = inputBytes;

                //Encryption....
                outputBytes = aesEncrypt(dataToEncrypt);

                //Data Padding...
                outputBytes = applyPadding(outputBytes);

            } else {

                Logger.error(logTag, "Invalid data @getEncryptedPacketWithPadding() ....");
                return null;
            }
        } catch (Exception e) {
            Logger.error(logTag, "Something went wrong in AES encryption..." + e);
            return null;
        }
        return outputBytes;

    }

    /**
     * Handles scene-based codes only for an OperationData with a device and a request code of 500
     * or more. Unlike computeOperationBytes, it does not remap request code 554. It writes the
     * flag into data[3] and the four value bytes into data[4..7], then returns data; in every
     * other case it returns null.
     */
    protected <T> byte[] fillDeviceOperation(T operationData, byte[] data) {
        byte[] newData;
        int operationFlag;

        //Operation Data
        OperationData deviceOperation = null;

        //Flag
        int opCode = -1;

        operationFlag = data[3];

        if (operationData instanceof OperationData) {
            deviceOperation = (OperationData) operationData;
            if (deviceOperation != null)
                opCode = deviceOperation.getRequestCode();
        }

        if (operationData != null && (deviceOperation != null && deviceOperation.getDevice() != null)) {

            // Codes below 500 return before data is touched, leaving them to
            // computeOperationBytes.
            if (opCode < 500)
                return null;

            //Update operation flag first..

            if (opCode != 500 &&
                    opCode != 523 &&
                    opCode != 511 &&
                    opCode != 517 &&
                    opCode != 526 &&
                    opCode != 515 &&
                    opCode != 523 &&
                    opCode != 500) {

                operationFlag = operationFlag | 0x10;//Operation Flag
            }

            // data[3] is written before the switch, so the default case below returns null with
            // the flag already applied.
            data[3] = (byte) operationFlag;

            newData = new byte[4];

            int byte1 = 0;
            int byte2 = 0;
            int byte3 = 0;
            int byte4 = 0;

            switch (opCode) {

                case 510:
                    // When the scene is null, a handled code still writes four zero bytes and
                    // returns data.
                    if (deviceOperation.getScene() != null) {
                        int lightLevel = deviceOperation.getScene().getBrightness();
                        int cct = deviceOperation.getScene().getDimLevel();

                        // A non-negative dim level goes to byte4. A negative one sends colour
                        // instead: bit 0 is set, byte1 and byte2 carry hue and saturation, and
                        // byte4 stays 0.
                        if (cct >= 0) {
                            byte4 = cct & 0x7F | 0x80;
                        } else {
                            // no CCT value: the colour (hue and saturation) is sent instead
                            data[3] |= 1;
                            byte[] byte43 = ByteUtils.toBytes((long) deviceOperation.getScene().getHue(), 2);
                            byte1 = byte43[1];
                            byte43[0] = (byte) (byte43[0] << 7);
                            byte2 = (int) deviceOperation.getScene().getSaturation() & 0x7F | byte43[0] & 0xFF;
                        }

                        byte3 = lightLevel & 0x7F | 0x80;
                    }
                    break;

                case 512:
                    if (deviceOperation.getScene() != null) {
                        int switchStatus = deviceOperation.getScene().getPowerState();
                        // Power state 1 sets bit 1 of data[3]; any other state leaves the flag
                        // byte as it was.
                        data[3] = (byte) ((switchStatus == 1 ? 0x02 : 0x00) | data[3]);

                        byte3 = deviceOperation.getScene().getBrightness() & 0x7F | 0x80;//Light level
                    }
                    break;

                case 513:
                    if (deviceOperation.getScene() != null) {
                        int lightLevel = deviceOperation.getScene().getBrightness();
                        int cct = deviceOperation.getScene().getDimLevel();
                        byte3 = lightLevel & 0x7F | 0x80;
                        byte4 = cct & 0x7F | 0x80;
                    }
                    break;

                case 514:
                    if (deviceOperation.getScene() != null) {
                        data[3] |= 2;

                        // Aux level one is ORed in without masking, unlike aux level two.
                        byte3 = deviceOperation.getScene().getAuxLevelOne() | 0x80;

                        //set fan direction
                        byte4 = deviceOperation.getScene().getAuxLevelTwo() & 0x7F | 0x80;
                    }
                    break;

                case 515:
                    if (deviceOperation.getScene() != null) {
                        data[3] |= 2;
                        byte3 = deviceOperation.getScene().getAuxLevelOne() | 0x80;
                    }
                    break;

                case 516:
                case 517:
                    if (deviceOperation.getScene() != null) {

                        data[3] |= 1;

                        //Color
                        byte[] byte43 = ByteUtils.toBytes((long) deviceOperation.getScene().getHue(), 2);
                        byte1 = byte43[1];
                        byte43[0] = (byte) (byte43[0] << 7);
                        byte2 = byte43[0] & 0xFF | (int) deviceOperation.getScene().getSaturation() & 0x7F;

                        byte3 = deviceOperation.getScene().getBrightness() & 0x7F | 0x80;
                    }
                    break;

                case 525:
                case 526:
                    if (deviceOperation.getScene() != null) {
                        // Only bit 1 is set for these codes; the value bytes stay zero.
                        data[3] |= 2;
                    }
                    break;

                default:

                    return null;

            }

            newData[0] = (byte) byte1;
            newData[1] = (byte) byte2;
            newData[2] = (byte) byte3;
            newData[3] = (byte) byte4;

            //Copy the data to the byte array of the packet
            int index = 4;
            for (int j = 0; j < 4; j++) {
                data[index] = newData[j];
                index++;
            }

            return data;
        }
        return null;
    }

    /**
     * this method does AES encryption using 128 bit key
     *
     * @param inputBytes 16 bytes of data
     * @return encrypted result in bytes
     */
    protected byte[] aesEncrypt(byte[] inputBytes) {

        // Performs the same key and length checks as padAndEncrypt. An exception from AesCipher is
        // logged and yields null instead of propagating.
        if (networkInfo == null || networkInfo.getNetworkKey() == null || networkInfo.getNetworkKey().length != 16) {
            Logger.error(logTag, "Context or network info is null....");
            return null;
        }

        AesCipher cipherInstance;
        byte[] dataToEncrypt;
        if (inputBytes != null && inputBytes.length == 16) {
            dataToEncrypt = inputBytes;
        } else {
            Logger.error(logTag, "Invalid data @getEncryptedPacket() ....");
            return null;
        }

        byte[] encryptedData = null;
        try {
            cipherInstance = new AesCipher(networkInfo.getNetworkKey());
            encryptedData = cipherInstance.encrypt(dataToEncrypt);
        } catch (Exception e) {
            Logger.error(logTag, "Something went wrong in AES encryption..." + e);
        }

        return encryptedData;
    }

    protected byte[] applyPadding(byte[] inputBytes) {

        byte[] outputBytes = null;
        byte[] dataToEncrypt;

        if (inputBytes != null && inputBytes.length == 16) {
            dataToEncrypt = inputBytes;
        } else {
            Logger.error(logTag, "Invalid data @ getPacketAfterPadding() ....");
            return null;
        }

        try {
            // The mode is set before every padding, so the cipherMode held at this call is the one
            // applied.
            ScanDataDecryptor.setMode(cipherMode);

            outputBytes = ScanDataDecryptor.addPadding(dataToEncrypt);

            if (outputBytes != null) {
                //Retry Count in the top bits of the first byte
                outputBytes[0] = (byte) (outputBytes[0] & 0x1F);
                outputBytes[0] = (byte) (((retryCount & 0x03) << 5) | outputBytes[0]);
            }

            Logger.debug(logTag, "RETRY COUNT....RETRY COUNT....RETRY COUNT....RETRY COUNT.... >>>" + retryCount);
        } catch (Exception e) {
            Logger.error(logTag, "Something went wrong in bytes padding..." + e);
            return null;
        }
        return outputBytes;
    }

}
