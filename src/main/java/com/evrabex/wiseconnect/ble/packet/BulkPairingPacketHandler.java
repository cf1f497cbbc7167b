/*
 * Builds the two 24-byte radio packets used to pair a mesh device in bulk, each a fixed 5-byte
 * header followed by 19 bytes of enciphered payload. A 14-byte payload is assembled from the
 * device's sequence number and type, the network id, part of the scanned QR code data and slices
 * of the network key, and a CRC-16 of it is put in front to make 16 bytes. Those 16 bytes are
 * AES-encrypted with the device's pairing key, and the ciphertext is then passed through
 * ScanDataDecryptor before its first 19 bytes fill the packet. The first packet carries network
 * key bytes 0-3 and the second bytes 4-15, so together they deliver the whole 16-byte key. Each
 * failure along the way is logged and turns into a null result.
 */
package com.evrabex.wiseconnect.ble.packet;

import android.content.Context;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.WiseNetworkInfo;
import com.evrabex.wiseconnect.util.AesCipher;
import com.evrabex.wiseconnect.util.ByteUtils;
import com.evrabex.wiseconnect.util.Crc16;
import com.evrabex.wiseconnect.util.Logger;
import com.evrabex.wiseconnect.util.ScanDataDecryptor;

/**
 * <h> BulkPairingPacketHandler.java.</h>
 * <p>
 * Class to handle the Packet for Pairing the Meshdevices.
 *
 */
public class BulkPairingPacketHandler {

    /**
     * Stands in header bytes 1 and 2 where a network id would go; 0x1f fills every bit below the
     * three retry-count bits.
     */
    final byte[] prefix = {0x1f, 0x7f};
    final byte marker = 0x7f;
    Context context;
    WiseNetworkInfo networkInfo;

    String logTag = "WiSe SDK : WiSeBulkPairingPacketHandler";

    public BulkPairingPacketHandler(Context context, WiseNetworkInfo networinfo) {

        this.context = context;
        this.networkInfo = networinfo;
    }

    /**
     * Header layout: a fixed type byte, the retry count in bits 5-7 over the prefix, the prefix's
     * second byte, the channel cut to 7 bits, and the marker.
     */
    private byte[] buildHeader(int retryCount) {

        byte[] destIdHex = new byte[5];

        destIdHex[0] = 0b00010011;
        // For retryCount 2 this gives 0x40 | 0x1f = 0x5f; counts above 7 lose their high bits in
        // the byte cast, since 8 << 5 is 256.
        destIdHex[1] = (byte) ((byte) (retryCount << 5) | prefix[0]);
        destIdHex[2] = prefix[1];
        destIdHex[3] = (byte) (networkInfo.getChannel() & 0x7f);
        destIdHex[4] = marker; //0x7f;


        return destIdHex;
    }

    /**
     * Building the Payload to be Encrypted.
     * Data Length = 14 bytes;
     * <p>
     * Byte 0 : Sequence number |
     * Byte 1 : Low byte of the device type |
     * Byte(s) 2-3 : Network Id |
     * Byte(s) 4-9 : Bytes 10-15 of the scanned QR code data |
     * Byte(s) 10-13 : First four bytes of the network key |
     * </P>
     *
     * @param device Object of type {@link WiSeMeshDevice}
     *
     * @return Byte Array, or null if the scanned QR code data is shorter than 16 bytes
     */
    private byte[] buildFirstPayload(WiSeMeshDevice device) {

        byte[] dataToEnc = new byte[14];
        int byteIndex = 0;
        //Sequence Number
        dataToEnc[byteIndex++] = (byte) device.getOperationSequenceNumber();
        // Only the part of the firmware version string after its first 25 characters is logged,
        // which is empty when the string is shorter.
        Logger.debug(logTag, "SEQUENCE NUMBER FOR FIRST PACKET>>>" + device.getFirmwareVersion().substring(Math.min(25, device.getFirmwareVersion().length())) + ":" + dataToEnc[byteIndex - 1]);
        //Mesh type
        byte[] meshIdHex = ByteUtils.toBytes(device.getType(), 2);
        // Only element 1 of the two type bytes goes here; element 0, cut to five bits, travels in
        // the second packet.
        dataToEnc[byteIndex++] = meshIdHex[1];

        // Network Id
        byte[] networkIdHex = ByteUtils.toBytes(networkInfo.getNetworkId(), 2);
        dataToEnc[byteIndex++] = networkIdHex[0];
        dataToEnc[byteIndex++] = networkIdHex[1];

        //Bytes from the scanned QR code data
        String fcData = device.getFirmwareVersion();

        byte[] fwByteArray = ByteUtils.toBytes(fcData);
        Logger.info(logTag, "FULL SCANNED QR CODE DATA LENGTH IN BYTES:" + fwByteArray.length);
        // Sixteen bytes are required even though only indexes 10-15 are read, and shorter data
        // makes the whole first packet null.
        if (fwByteArray.length >= 16) {
            int fcAddressStartIndex = 10;
            int fcAddressEndIndex = 15; //inclusive
            for (int i = fcAddressStartIndex; i <= fcAddressEndIndex; i++) {
                dataToEnc[byteIndex++] = fwByteArray[i];
            }
            // The network key must hold at least 4 bytes here; the later encryption step rejects
            // any key that is not exactly 16 bytes.
            for (int i = 0; i < 4; i++) {
                dataToEnc[byteIndex++] = networkInfo.getNetworkKey()[i];
            }
        } else {
            Logger.error(logTag, "INVALID SCANNED QR CODE DATA||INVALID SCANNED QR CODE DATA||INVALID SCANNED QR CODE DATA||");
            return null;
        }
        return dataToEnc;
    }

    /**
     * Second 14-byte payload: sequence number, the type's remaining bits with an enable flag, then
     * network key bytes 4-15, giving 1 + 1 + 12 bytes.
     */
    private byte[] buildSecondPayload(WiSeMeshDevice device) {

        byte[] dataToEnc = new byte[14];
        int byteIndex = 0;
        //Sequence Number
        dataToEnc[byteIndex++] = (byte) device.getOperationSequenceNumber();
        Logger.verbose(logTag, "SEQUENCE NUMBER FOR SECOND PACKET>>>" + device.getFirmwareVersion().substring(Math.min(25, device.getFirmwareVersion().length())) + ":" + dataToEnc[byteIndex - 1]);

        // Type high bits and device enable flag
        byte[] meshIdHex = ByteUtils.toBytes(device.getType(), 2);
        Logger.verbose(logTag, "4k device ID" + device.getType());
        // Keeps five bits of the type byte and uses bit 7 as the enabled flag; for example 0x05
        // becomes 0x85 when the device is enabled.
        byte typeHighBits = (byte) (meshIdHex[0] & 0b00011111);
        if (device.isEnabled()) {
            typeHighBits = (byte) (typeHighBits | 0b10000000);
        }
        Logger.verbose(logTag, "4k device ID" + typeHighBits);
        dataToEnc[byteIndex++] = typeHighBits;

        String fcData = device.getFirmwareVersion();

        byte[] fwByteArray = ByteUtils.toBytes(fcData);
        Logger.info(logTag, "FULL SCANNED QR CODE DATA LENGTH IN BYTES:" + fwByteArray.length);
        // None of the scanned data is copied into this payload, but data shorter than 16 bytes
        // still makes it null.
        if (fwByteArray.length >= 16) {
            //Network key bytes 4-15
            int fcAddressStartIndex = 4;
            int fcAddressEndIndex = 16; //exclusive

            for (int i = fcAddressStartIndex; i < fcAddressEndIndex; i++) {
                dataToEnc[byteIndex++] = networkInfo.getNetworkKey()[i];
            }

        } else {
            Logger.error(logTag, "INVALID SCANNED QR CODE DATA||INVALID SCANNED QR CODE DATA||INVALID SCANNED QR CODE DATA||");
            return null;
        }
        return dataToEnc;
    }

    /**
     * Returns the 24-byte first pairing packet, or null; retryCount ends up in the top three bits
     * of header byte 1.
     */
    public byte[] getFirstPacket(WiSeMeshDevice device, int retryCount) {

        return buildFirstPacket(device, retryCount);
    }


    /**
     * Accepts exactly 16 bytes and returns what ScanDataDecryptor.decrypt makes of them, or null
     * on a wrong length or any exception.
     */
    public byte[] getPacketAfterPadding(byte[] dataToEnc) {

        if (dataToEnc != null && dataToEnc.length == 16) {
            try {
                return ScanDataDecryptor.decrypt(dataToEnc);
            } catch (Exception e) {
                Logger.error(logTag, "Something went wrong in bytes padding..." + e);
                return null;
            }

        } else {
            Logger.error(logTag, "Invalid data @ getPacketAfterPadding() ....");
            return null;
        }
    }


    /**
     * The guard checks the network key, while the encryption uses pKey; getEncryptedPacket repeats
     * the same guards.
     */
    public byte[] getEncryptedPacketWithPadding(byte[] dataToSend, byte[] pKey) {

        if (context == null || networkInfo == null || networkInfo.getNetworkKey() == null || networkInfo.getNetworkKey().length != 16) {
            Logger.error(logTag, "Context or network info is null....");
            return null;
        }

        try {
            if (dataToSend == null || dataToSend.length != 16) {
                Logger.error(logTag, "Invalid data @getEncryptedPacketWithPadding() ....");
                return null;
            }
            // The ciphertext goes on to getPacketAfterPadding, which returns null unless it is
            // exactly 16 bytes long.
            return getPacketAfterPadding(getEncryptedPacket(dataToSend, pKey));

        } catch (Exception e) {
            Logger.error(logTag, "Something went wrong in AES encryption..." + e);
            return null;
        }
    }

    public byte[] getEncryptedPacket(byte[] dataToEnc, byte[] Key) {
        if (context == null || networkInfo == null || networkInfo.getNetworkKey() == null || networkInfo.getNetworkKey().length != 16) {
            Logger.error(logTag, "Context or network info is null....");
            return null;
        }
        byte[] cipherBytes = null;
        if (dataToEnc == null || dataToEnc.length != 16) {
            Logger.error(logTag, "Invalid data @getEncryptedPacket() ....");
            return null;
        }
        try {
            // Encrypts with the key passed in, not the network key; a bad key or cipher error is
            // logged and yields null.
            AesCipher ciph = new AesCipher(Key);

            cipherBytes = ciph.encrypt(dataToEnc);
        } catch (Exception e) {
            Logger.error(logTag, "Something went wrong in AES encryption..." + e);
            return null;
        }
        return cipherBytes;
    }

    /**
     * Joins header and ciphertext; a null from payload building or from encryption comes back as
     * null, so callers must check the result.
     */
    private byte[] buildFirstPacket(WiSeMeshDevice device, int retryCount) {

        byte[] dataToSend = new byte[24]; //Header[5]+Encrypted Payload[19]
        byte[] headerByte = buildHeader(retryCount);
        byte[] payloadToEncrypt = buildFirstPayload(device);

        if (payloadToEncrypt != null) {
            byte[] crc = Crc16.compute(payloadToEncrypt);

            // The CRC-16 over the 14 payload bytes fills bytes 0-1 and the payload fills bytes
            // 2-15, making the 16-byte block to encrypt.
            byte[] dataToEncrypt = new byte[16];
            dataToEncrypt[0] = crc[0];
            dataToEncrypt[1] = crc[1];
            for (int i = 0; i < payloadToEncrypt.length; i++) {
                dataToEncrypt[i + 2] = payloadToEncrypt[i];
            }
            Logger.verbose(logTag, "FIRST PACKET TO ENCRYPT >>>> " + device.getFirmwareVersion().substring(Math.min(25, device.getFirmwareVersion().length())) + ":" + retryCount);
            byte[] encryptedPacket = null;
            try {
                // A null or thrown result leaves encryptedPacket null, and then no packet is built.
                encryptedPacket = getEncryptedPacketWithPadding(dataToEncrypt, device.getPairingKey());
            } catch (Exception e) {
            }
            if (encryptedPacket == null) {
                return null;
            }
            for (int i = 0; i < 5; i++) {
                dataToSend[i] = headerByte[i];
            }

            // Copies bytes 0-18 of the transformed ciphertext into packet bytes 5-23, so that
            // result must hold at least 19 bytes.
            for (int i = 5; i < 24; i++) {
                dataToSend[i] = encryptedPacket[i - 5];
            }
            return dataToSend;

        }
        // null means the scanned data was shorter than 16 bytes or the payload could not be encrypted.
        return null;

    }

    /**
     * Same layout and failure handling as buildFirstPacket, with the second payload in place of
     * the first.
     */
    private byte[] buildSecondPacket(WiSeMeshDevice device, int retryCount) {

        byte[] dataToSend = new byte[24]; //Header[5]+Encrypted Payload[19]
        byte[] headerByte = buildHeader(retryCount);
        byte[] payloadToEncrypt = buildSecondPayload(device);

        if (payloadToEncrypt != null) {
            byte[] crc = Crc16.compute(payloadToEncrypt);

            byte[] dataToEncrypt = new byte[16];
            dataToEncrypt[0] = crc[0];
            dataToEncrypt[1] = crc[1];
            for (int i = 0; i < payloadToEncrypt.length; i++) {
                dataToEncrypt[i + 2] = payloadToEncrypt[i];
            }
            Logger.info(logTag, "SECOND PACKET TO ENCRYPT >>>> " + device.getFirmwareVersion().substring(Math.min(25, device.getFirmwareVersion().length())) + ":" + retryCount);
            byte[] encryptedPacket = null;
            try {
                encryptedPacket = getEncryptedPacketWithPadding(dataToEncrypt, device.getPairingKey());
            } catch (Exception e) {
            }
            if (encryptedPacket == null) {
                return null;
            }
            for (int i = 0; i < 5; i++) {
                dataToSend[i] = headerByte[i];
            }

            for (int i = 5; i < 24; i++) {
                dataToSend[i] = encryptedPacket[i - 5];
            }
            return dataToSend;

        }
        return null;

    }

    /**
     * Returns the 24-byte second pairing packet carrying network key bytes 4-15, or null under the
     * same conditions as the first.
     */
    public byte[] getSecondPacket(WiSeMeshDevice device, int retryCount) {

        return buildSecondPacket(device, retryCount);
    }
}
