/*
 * Turns bridge commissioning settings into numbered command frames and then into 16-byte packets.
 * buildFrames reads a BridgeCommissioningData and builds one frame per set field through
 * createFrame, which records the command id and splits the payload into 12-byte chunks held as
 * CommandPackets. encodePacket is then called once per packet with its own frame: it adds a 2-byte
 * chunk header and a CRC16, and AES-encrypts the result when the command id is even and a 16-byte
 * key is given. The two static methods return the one-byte commands that start or read the
 * encryption setup for a mode.
 */
package com.evrabex.wiseconnect.bridge;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.evrabex.wiseconnect.ble.packet.DeviceOperationPacketCreator;
import com.evrabex.wiseconnect.commissioning.WiSeScanResult;
import com.evrabex.wiseconnect.group.WiSeMeshGroup;
import com.evrabex.wiseconnect.util.AesCipher;
import com.evrabex.wiseconnect.util.ByteUtils;
import com.evrabex.wiseconnect.util.Crc16;
import com.evrabex.wiseconnect.util.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class BridgeCommandEncoder {

    /**
     * Log tag for encodePacket's debug lines; a subclass logs under its own simple name.
     */
    final String tag = this.getClass().getSimpleName();

    /**
     * The frame version is always 1, and setTotalLength derives the chunk count and last chunk
     * size. Each packet stores the command id as its sequence number and its 1-based chunk number
     * as its chunk length, which is how encodePacket reads them back; every packet's chunk index
     * is 1. A 20-byte payload gives packets numbered 1 and 2, and an empty payload gives none.
     */
    public CommandFrame createFrame(byte[] payload, int commandType, int sequence) {
        CommandFrame frame = new CommandFrame();
        frame.setVersion(1);
        frame.setCommandType(commandType);
        frame.setIndex(sequence);
        frame.setTotalLength(payload.length);
        frame.setPayload(payload);
        ArrayList<CommandPacket> packets = new ArrayList<>();
        byte[][] chunks = splitIntoChunks(payload, 12);
        for (int i = 0; i < chunks.length; i++) {
            CommandPacket packet = new CommandPacket();
            packet.setSequenceNumber(commandType);
            packet.setChunkIndex(1);
            packet.setData(chunks[i]);
            packet.setChunkLength(i + 1);
            packets.add(packet);
        }
        frame.setPackets(packets);
        return frame;
    }

    /**
     * Frames are numbered from 1 in the order they are added here, and a null argument gives an
     * empty list. Only fields that are set produce frames, but the closing settings frame is added
     * unconditionally, so any non-null input yields at least one frame.
     */
    public ArrayList<CommandFrame> buildFrames(BridgeCommissioningData scannedBridge) {
        ArrayList<CommandFrame> frames = new ArrayList<>();
        if (scannedBridge == null) {
            return frames;
        }
        // isForceUpdate picks the even id of each command pair, and even ids are the ones
        // encodePacket encrypts.
        boolean encryptCommand = scannedBridge.isForceUpdate();
        WiSeScanResult scanResult = scannedBridge.getScanResult();
        int index = 1;
        CommandFrame frame = null;
        if (scanResult != null) {

            // A channel frame is built only when the scan result carries a nonzero channel or
            // retry count.
            if (scanResult.getRetryCount() != 0 || scanResult.getChannel() != 0) {
                // Bytes 0 to 3 stay zero and bytes 4 to 11 take the first eight bytes of the
                // created packet, which must be at least that long.
                byte[] bytes = new byte[12];
                byte[] channelData = DeviceOperationPacketCreator.createSecurityCodePacket(scanResult.getChannel(), scanResult.getRetryCount());
                for (int i = 4; i < bytes.length; i++) {
                    bytes[i] = channelData[i - 4];
                }
                frame = createFrame(bytes, encryptCommand ? 56 : 55, index++);
                frames.add(frame);
            }

            WiSeMeshGroup wiSeMeshGroup = scanResult.getGroup();
            if (wiSeMeshGroup != null) {
                DeviceOperationPacketCreator packetCreator = new DeviceOperationPacketCreator(scanResult.getNetworkInfo());
                // Uses the same layout as the channel frame, with four zero bytes followed by
                // eight bytes copied from the group link packet.
                byte[] groupLink = packetCreator.buildGroupLinkPacket(-1, wiSeMeshGroup.getGroupIdValue(), -1, 0, 1);
                byte[] bytes = new byte[12];
                for (int i = 4; i < bytes.length; i++) {
                    bytes[i] = groupLink[i - 4];
                }
                frame = createFrame(bytes, encryptCommand ? 56 : 55, index++);
                frames.add(frame);
            }

        }


        // even command ids are the encrypted variants; network key mode uses its own ids
        if (!TextUtils.isEmpty(scannedBridge.getUserName())) {
            // String fields are sent as their bytes in the platform default charset and may span
            // several chunks; for example, a 30-byte user name becomes three packets.
            byte[] userNameData = scannedBridge.getUserName().getBytes();
            int type = encryptCommand ? 12 : 11;
            // In network key mode the id is fixed whatever isForceUpdate says, and each field
            // block below applies the same override.
            if (scannedBridge.getEncryptionMode() == BridgeCommissioningData.ENCRYPT_MODE_NETWORK_KEY) {
                type = 29;
            }
            frame = createFrame(userNameData, type, index++);
            frames.add(frame);
        }

        if (!TextUtils.isEmpty(scannedBridge.getPassword())) {
            byte[] passwordData = scannedBridge.getPassword().getBytes();
            int type = encryptCommand ? 14 : 13;
            if (scannedBridge.getEncryptionMode() == BridgeCommissioningData.ENCRYPT_MODE_NETWORK_KEY) {
                type = 30;
            }
            frame = createFrame(passwordData, type, index++);
            frames.add(frame);
        }

        if (!TextUtils.isEmpty(scannedBridge.getOrganizationId())) {
            int type = encryptCommand ? 16 : 15;
            if (scannedBridge.getEncryptionMode() == BridgeCommissioningData.ENCRYPT_MODE_NETWORK_KEY) {
                type = 31;
            }
            frame = createFrame(scannedBridge.getOrganizationId().getBytes(), type, index++);
            frames.add(frame);
        }

        if (!TextUtils.isEmpty(scannedBridge.getAppId())) {
            int type = encryptCommand ? 18 : 17;
            if (scannedBridge.getEncryptionMode() == BridgeCommissioningData.ENCRYPT_MODE_NETWORK_KEY) {
                type = 32;
            }
            frame = createFrame(scannedBridge.getAppId().getBytes(), type, index++);
            frames.add(frame);
        }

        if (!TextUtils.isEmpty(scannedBridge.getApiToken())) {
            int type = encryptCommand ? 20 : 19;
            if (scannedBridge.getEncryptionMode() == BridgeCommissioningData.ENCRYPT_MODE_NETWORK_KEY) {
                type = 33;
            }
            frame = createFrame(scannedBridge.getApiToken().getBytes(), type, index++);
            frames.add(frame);
        }

        // The network frame is skipped while the network id is 0, which is its default, or when it
        // is negative.
        if (scannedBridge.getNetworkId() > 0) {
            int networkCommandType = encryptCommand ? 22 : 21;
            if (scannedBridge.getEncryptionMode() == BridgeCommissioningData.ENCRYPT_MODE_NETWORK_KEY) {
                networkCommandType = 34;
            }
            // Fixed 12-byte layout: network id, bridge index, six MAC bytes, two short id bytes,
            // index and a trailing zero. Ints are cast to one byte, so a network id of 300 is sent
            // as 44.
            byte[] eachData = new byte[12];
            int counter = 0;
            eachData[counter++] = (byte) scannedBridge.getNetworkId();
            eachData[counter++] = (byte) scannedBridge.getBridgeIndex();

            if (scannedBridge.getMacAddress() != null) {
                // The string's own bytes are taken, truncated or zero-padded to six; the short id
                // below is handled the same way with two bytes, and a null string gives all zeros.
                byte[] macData = scannedBridge.getMacAddress().getBytes();
                for (int m = 0; m < 6; m++) {
                    if (m >= macData.length) {
                        eachData[counter++] = 0;
                    } else {
                        eachData[counter++] = macData[m];
                    }
                }
            } else {
                for (int m = 0; m < 6; m++) {
                    eachData[counter++] = 0;
                }
            }

            if (scannedBridge.getShortId() != null) {
                byte[] shortData = scannedBridge.getShortId().getBytes();
                for (int m = 0; m < 2; m++) {
                    if (m >= shortData.length) {
                        eachData[counter++] = 0;
                    } else {
                        eachData[counter++] = shortData[m];
                    }
                }
            } else {
                for (int m = 0; m < 2; m++) {
                    eachData[counter++] = 0;
                }
            }


            // counter is 10 here after 2 + 6 + 2 bytes, so the index lands in byte 10 and byte 11
            // is zero.
            eachData[counter++] = (byte) scannedBridge.getIndex();
            eachData[counter] = 0;

            frame = createFrame(eachData, networkCommandType, index++);
            frames.add(frame);
        }

        if (!TextUtils.isEmpty(scannedBridge.getSsid())) {
            int type = encryptCommand ? 24 : 23;
            if (scannedBridge.getEncryptionMode() == BridgeCommissioningData.ENCRYPT_MODE_NETWORK_KEY) {
                type = 35;
            }
            frame = createFrame(scannedBridge.getSsid().getBytes(), type, index++);
            frames.add(frame);
        }

        if (!TextUtils.isEmpty(scannedBridge.getDeviceName())) {
            int type = encryptCommand ? 26 : 25;
            if (scannedBridge.getEncryptionMode() == BridgeCommissioningData.ENCRYPT_MODE_NETWORK_KEY) {
                type = 36;
            }
            frame = createFrame(scannedBridge.getDeviceName().getBytes(), type, index++);
            frames.add(frame);
        }

        // The whole file is read into one payload sized by File.length. If opening or reading
        // throws, the stack trace is printed, no frame is added and the frame index does not
        // advance.
        if (scannedBridge.getConfigFile() != null) {
            int type = encryptCommand ? 28 : 27;
            if (scannedBridge.getEncryptionMode() == BridgeCommissioningData.ENCRYPT_MODE_NETWORK_KEY) {
                type = 37;
            }
            byte[] configData = null;
            File file = scannedBridge.getConfigFile();
            configData = new byte[(int) file.length()];
            try {
                BufferedInputStream bufferedInputStream = null;
                bufferedInputStream = new BufferedInputStream(new FileInputStream(file));
                bufferedInputStream.read(configData, 0, configData.length);
                bufferedInputStream.close();
                frame = createFrame(configData, type, index++);
                frames.add(frame);
            } catch (FileNotFoundException e) {
                ThrowableExtension.printStackTrace(e);
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }

        // The closing settings frame always comes last. Bytes 0 and 1 are 0 and 25. Byte 2 is 2 if
        // valid, else 1. Byte 3 is the channel. Bytes 4 and 5 are 1 or 2 for broadcast and secure.
        // Bytes 6 and 7 hold the pairing index, and the remaining bytes are zero.
        byte[] bytes = new byte[12];
        int value = encryptCommand ? 40 : 39;
        if (scannedBridge.getEncryptionMode() == BridgeCommissioningData.ENCRYPT_MODE_NETWORK_KEY) {
            value = 41;
        }

        bytes[0] = 0;
        bytes[1] = 25;
        bytes[2] = (byte) (scannedBridge.isValid() ? 2 : 1);
        bytes[3] = (byte) scannedBridge.getChannel();
        bytes[4] = (byte) (scannedBridge.isBroadcast() ? 1 : 2);
        bytes[5] = (byte) (scannedBridge.isSecure() ? 1 : 2);
        int count = 6;
        // -1 is the unset default and is written as two zero bytes.
        if (scannedBridge.getPairingIndex() != -1) {
            byte[] data = ByteUtils.intToBytes(scannedBridge.getPairingIndex(), 2);
            for (int m = 0; m < 2; m++) {
                bytes[count++] = data[m];
            }
        } else {
            for (int m = 0; m < 2; m++) {
                bytes[count++] = 0;
            }
        }
        for (int m = 0; m < 4; m++) {
            bytes[count++] = 0;
        }

        frame = createFrame(bytes, value, index++);
        frames.add(frame);

        return frames;
    }

    /**
     * Output is a 2-byte CRC16, then the 2-byte header, then the packet's 12 data bytes. The frame
     * passed in must be the packet's own frame, because the last-chunk test compares the packet's
     * chunk number with that frame's chunk count.
     */
    public byte[] encodePacket(CommandFrame frame,CommandPacket packet,byte[] key){
        byte[] packetData = new byte[16];

        if(frame != null){
            Logger.debug(tag,"I am here ... ");
        }

        byte[] payload = packet.getData();
        String data = "BRIDGE DATA : WITH COMMAND :"+packet.getSequenceNumber();
        Logger.debug(tag,data);

        boolean isLastChunk = false;
        int chunkLength = 12;
        // A chunk is the last one when its number reaches the chunk count. Its length is then the
        // remainder of the total, or 12 when the total divides evenly, since CommandFrame stores a
        // remainder of 0 in that case. Any other chunk reports 12.
        if(packet.getChunkLength() >= frame.getChunkCount()){
            isLastChunk = true;
            if(frame.getTotalLength() % 12 == 0){
                chunkLength = 12;
            }else {
                chunkLength = frame.getLastChunkSize();
            }
        }
        // header: bit 0 last chunk flag, bits 1-4 chunk length, bits 5+ chunk number
        int chunkValue = 0;
        // Worked example for a 20-byte payload: chunk 1 gives 0 | 24 | 32 = 56, and chunk 2, which
        // is last with length 8, gives 1 | 16 | 64 = 81.
        chunkValue = chunkValue | (isLastChunk ? 1 : 0);
        chunkValue = chunkValue | (chunkLength << 1);
        chunkValue = chunkValue | (packet.getChunkLength() << 5);

        byte[] header = ByteUtils.intToBytes(chunkValue, 2);
        byte[] dataPacket = new byte[14];
        dataPacket[0] = header[0];
        dataPacket[1] = header[1];
        int count = 2;
        for (int m = 0; m < 12; m++) {
            dataPacket[count++] = payload[m];
        }
        // The CRC covers only the header and data, and it is placed in front of them.
        byte[] packetCrc = Crc16.calculate(dataPacket);
        int dataCount = 0;
        packetData[dataCount++] = packetCrc[0];
        packetData[dataCount++] = packetCrc[1];
        for (int byteToRead = 0; byteToRead < dataPacket.length; byteToRead++) {
            packetData[dataCount] = dataPacket[byteToRead];
            dataCount++;
        }

        // only even command ids are sent encrypted
        AesCipher cipher = null;
        // Encryption needs both a 16-byte key and an even command id. Otherwise, or if building
        // the cipher or encrypting throws, the plain 16 bytes are returned.
        if (key != null && key.length == 16 && frame.getCommandType() % 2 == 0) {
            try {
                cipher = new AesCipher(key);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }

        if (cipher != null && (frame.getCommandType() % 2 == 0)) {
            try {
                return cipher.encrypt(packetData);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }

        return packetData;
    }

    /**
     * The chunk count is the ceiling of length over chunk size; for example, 25 bytes give 3
     * chunks. copyOfRange zero-fills past the source end, so every chunk has exactly chunkLength
     * bytes. An empty source gives no chunks.
     */
    private byte[][] splitIntoChunks(byte[] source, int chunkLength) {
        byte[][] ret = new byte[(int) Math.ceil(source.length / (double) chunkLength)][chunkLength];
        int start = 0;
        for (int i = 0; i < ret.length; i++) {
            ret[i] = Arrays.copyOfRange(source, start, start + chunkLength);
            start += chunkLength;
        }
        return ret;
    }

    /**
     * Returns 44 for pairing key mode, 46 for network key mode and 45 for any other value,
     * including ENCRYPT_MODE_NONE.
     */
    public static byte[] getEncryptionInitCommand(int encryptionMode) {
        int command = 45;
        if (encryptionMode == BridgeCommissioningData.ENCRYPT_MODE_PAIRING_KEY) {
            command = 44;
        } else if (encryptionMode == BridgeCommissioningData.ENCRYPT_MODE_NETWORK_KEY) {
            command = 46;
        }
        Logger.error("WiSeBridgeCommissioningUtility", "SSID ENCRYPTION INITIAL COMMAND "+command+">>>>>>>>>>>>>>>> encryptionMode "+encryptionMode);
        return new byte[]{(byte) command};
    }

    /**
     * Read counterpart: 48 for pairing key mode, 49 for network key mode and 47 for any other
     * value.
     */
    public static byte[] getEncryptionReadCommand(int encryptionMode) {
        int command = 47;
        if (encryptionMode == BridgeCommissioningData.ENCRYPT_MODE_PAIRING_KEY) {
            command = 48;
        } else if (encryptionMode == BridgeCommissioningData.ENCRYPT_MODE_NETWORK_KEY) {
            command = 49;
        }
        Logger.error("WiSeBridgeCommissioningUtility", "SSID ENCRYPTION READ COMMAND "+command+">>>>>>> encryptionMode "+encryptionMode);
        return new byte[]{(byte) command};
    }


}
