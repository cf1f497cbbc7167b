/*
 * Checks BLE scan records of at least 32 bytes against one mesh device and, for most record types,
 * decrypts their status payload. Every path reads byte 7 as the record type and compares the
 * masked network id in bytes 8 and 9 with the device's own. The decrypting paths then AES-decrypt
 * bytes 13 to 28 with the network key, verify the CRC in the first two decrypted bytes, and match
 * the destination id and echoed sequence number against the device. The byte[] methods return the
 * 16 decrypted bytes, or null on any rejection, and the int methods return a status code where 0
 * means accepted. Two paths replace the held device with its parent, so later calls on the same
 * handler compare against that parent.
 */
package com.evrabex.wiseconnect.scan.status;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.WiseNetworkInfo;
import com.evrabex.wiseconnect.beacon.WiSeBeaconData;
import com.evrabex.wiseconnect.beacon.WiSeMeshBeacon;
import com.evrabex.wiseconnect.ble.packet.DevicePacketCreator;
import com.evrabex.wiseconnect.devices.WiseMeshShutterLDR;
import com.evrabex.wiseconnect.util.AesCipher;
import com.evrabex.wiseconnect.util.ByteUtils;
import com.evrabex.wiseconnect.util.Crc16;
import com.evrabex.wiseconnect.util.FileLogger;
import com.evrabex.wiseconnect.util.Logger;

import java.util.Arrays;

public class StatusHandler
{
    /**
     * Read once from the constructor's device and never updated. The AES key and channel used
     * below therefore stay those of the first device even after device is replaced by its parent.
     * It stays null when the constructor gets a null device.
     */
    WiseNetworkInfo networkInfo = null;

    /**
     * Not final. processScannedData and decryptStatusPacket replace it with its parent, and every
     * later call on this handler then uses the parent.
     */
    WiSeMeshDevice device = null;

    /**
     * Every decoding method reads device and networkInfo, so these methods need a handler built
     * with a non-null device.
     */
    public StatusHandler(WiSeMeshDevice device)
    {
        if (device != null)
        {
            networkInfo = device.getNetworkInfo();
        }

        this.device = device;
    }

    /**
     * Entry point for operation status records of type 0x35. It returns the 16 decrypted bytes
     * when network id, CRC, destination and sequence number all match, and null otherwise.
     */
    public byte[] decodeOperationStatusPacket(byte[] scanRecord)
    {
        return decodeOperationStatus(scanRecord);
    }

    /**
     * Handles type 20 records. A record that passes the CRC check also replaces device with its
     * parent for this and every later call.
     */
    public byte[] decryptStatusType20(byte[] scanRecord)
    {
        return decryptStatusPacket(scanRecord);
    }

    /**
     * Handles type 9 records. Unlike the type 20 path, it never replaces device with its parent.
     */
    public byte[] decryptStatusType9(byte[] scanRecord)
    {
        return decryptSourceStatus(scanRecord);
    }

    /**
     * Pre-filters type 20 records without decrypting them: only the network id and the device type
     * must match. On success it returns the same array instance it was given, not a copy;
     * otherwise it logs the reason and returns null.
     */
    public byte[] filterSourcePacket(byte[] scanRecord)
    {
        String message = null;
        // Shorter records are rejected before any index is read. The highest index this method
        // reads is 10.
        if (scanRecord.length >= 32)
        {
            byte Status_Type = scanRecord[7];
            if (Status_Type == 20) // indicates Status Packet, otherwise scrap it
            {


                byte[] networkId = new byte[2];
                for (int ii = 8; ii <= 9; ii++)
                {
                    networkId[ii - 8] = scanRecord[ii];
                }
                // Only 12 bits take part in the comparison: the low 5 of byte 8 and the low 7 of
                // byte 9. For example, bytes 0xE3,0x85 and 0x03,0x05 both mask to 0x03,0x05 and
                // count as the same network.
                networkId[0] = (byte) (networkId[0] & (0x1f)); // Masking the network ID bits
                networkId[1] = (byte) (networkId[1] & (0x7f)); // Masking the network ID bits

                // The device's own id goes through the same two-byte conversion and the same
                // masks, so bits outside the masks never cause a mismatch.
                byte[] networkIdCalculated = ByteUtils.toBytes(device.getNetworkInfo().getNetworkId(), 2);

                networkIdCalculated[0] = (byte) (networkIdCalculated[0] & (0x1f));
                networkIdCalculated[1] = (byte) (networkIdCalculated[1] & (0x7f));

                if (Arrays.equals(networkId, networkIdCalculated))
                { // Checking for
                  // same
                  // network

                    int deviceType = device.getType() & 0b01111111;
                    // Byte 10 and the device type are compared on their low seven bits only. For
                    // example, (byte)0x85 masks to 5 and matches a device type of 5.
                    int scanDeviceType = 0xFF & scanRecord[10] & 0b01111111;
                    if (deviceType == scanDeviceType)// Checking
                                                                 // for
                                                                 // same
                                                                 // device
                    {

                        return (scanRecord);

                    } else
                    {
                        message = "Ignoring packet because of invalid source id...";

                    }
                } else
                {
                    message = "Ignoring packet because of invalid network id...";

                }
            } else
            {
                message = "Invalid WiSe Status Packet, stratus packet received was==>" + Status_Type;

            }
        } else
        {
            message = "Invalid WiSe Packet, scan record length is less than 32";
        }
        // Every rejection above reaches this single log with the reason chosen for it.
        Logger.error("WiSe SDK : WiSeStatusHandler", message);
        return null;
    }

    /**
     * Unlike the type 20 and type 9 paths, this one does not compare byte 11 with the channel.
     * After the network id matches, it decrypts at once. Records that are short or of another type
     * return null without a log.
     */
    private byte[] decodeOperationStatus(byte[] scanRecord)
    {
        if (scanRecord.length >= 32)
        {
            byte Status_Type = scanRecord[7];
            if (scanRecord[7] == 0x35)
            {
                Logger.info("WiSe SDK : WiSeStatusHandler", "GOT STATUS ||GOT STATUS ||GOT STATUS ||");
                byte[] networkId = new byte[2];
                for (int ii = 8; ii <= 9; ii++)
                {
                    networkId[ii - 8] = scanRecord[ii];
                }
                networkId[0] = (byte) (networkId[0] & (0x1f)); // Masking the network ID bits
                networkId[1] = (byte) (networkId[1] & (0x7f)); // Masking the network ID bits

                byte[] networkIdCalculated = ByteUtils.toBytes(device.getNetworkInfo().getNetworkId(), 2);
                networkIdCalculated[0] = (byte) (networkIdCalculated[0] & (0x1f));// Masking the network ID bits
                networkIdCalculated[1] = (byte) (networkIdCalculated[1] & (0x7f));

                if (Arrays.equals(networkId, networkIdCalculated))
                {
                    // Byte 12 is only logged as a packet counter and takes no part in any check.
                    FileLogger.write(
                            "Operations.txt",
                            "GOT STATUS PACKET With in Network packet counter>>>>" + scanRecord[12] + ">>>>>>>>>>>>>"
                                    + System.currentTimeMillis());
                    Logger.info("WiSe SDK : WiSeStatusHandler", "SAME NETWORK ||SAME NETWORK ||SAME NETWORK||");
                    byte[] dataa = new byte[16];
                    // Bytes 13 to 28 form the 16-byte encrypted block. It is decrypted with the
                    // key of the network info read at construction.
                    for (int ii = 13; ii <= 28; ii++)
                    {
                        dataa[ii - 13] = scanRecord[ii];
                    }
                    byte[] decrypteddata = null;
                    try
                    {
                        AesCipher cipher = new AesCipher(networkInfo.getNetworkKey());
                        decrypteddata = (cipher.decrypt(dataa));

                    } catch (Exception e)
                    {
                        // When decryption throws, the packet is ignored.
                        ThrowableExtension.printStackTrace(e);
                        return null;
                    }

                    byte[] SourceID = new byte[2];

                    byte[] DMac = new byte[2];
                    // Decrypted bytes 3 to 5 pack two ids. The high nibble of byte 4 with byte 3
                    // forms the destination, and the low nibble of byte 4, moved up, with byte 5
                    // forms the source. With byte 4 = (byte)0xB7, byte 3 = 0x12 and byte 5 = 0x05,
                    // DMac is 0x0B,0x12 and SourceID is 0x70,0x05. The & 0x0f discards the sign
                    // bits that >> copies in from a negative byte.
                    SourceID[0] = (byte) ((decrypteddata[4] << 4) & 0xf0);
                    SourceID[1] = decrypteddata[5];
                    DMac[0] = (byte) ((decrypteddata[4] >> 4) & 0x0f);
                    DMac[1] = decrypteddata[3];
                    // sID is only logged; the destination id dID is the one checked below.
                    int sID = (int) ByteUtils.toLong(SourceID);
                    int dID = (int) ByteUtils.toLong(DMac);

                    Logger.info("WiSe SDK : WiSeStatusHandler", "SOURCE ID DECRYPTED ||SOURCE ID DECRYPTED||SOURCE ID DECRYPTED||sourceID>>"
                            + networkInfo.getChannel() + "receivedSourceID >>" + sID);

                    // Logs each decrypted byte as a signed decimal, one line per byte.
                    for (int ii = 0; ii < decrypteddata.length; ii++)
                    {
                        Logger.verbose("WiSe SDK : WiSeStatusHandler", "Decrypted dataa : " + (ii) + ":" + decrypteddata[ii]);

                    }

                    // verifyFrameCrc returns 0 on a match and logs a mismatch itself. A failed CRC
                    // skips the destination and sequence checks and ends in null.
                    if (verifyFrameCrc(decrypteddata) == 0)
                    {
                        // The destination id must equal getType() in full, not masked to seven
                        // bits as in filterSourcePacket.
                        if (dID == device.getType())
                        {
                            // Bytes 6 and 7 carry the sequence number echoed back. It must equal
                            // the device's current getOperationSequenceNumber() exactly, so a reply to an
                            // earlier command is rejected.
                            byte[] receivedSqn = new byte[] { decrypteddata[6], decrypteddata[7] };
                            // deviceSqn is built only for the rejection log; the comparison uses
                            // the numeric values.
                            byte[] deviceSqn = ByteUtils.toBytes(device.getOperationSequenceNumber(), 2);
                            long currentSqn = ByteUtils.toLong(receivedSqn);

                            Logger.info("WiSe SDK : WiSeStatusHandler", "RECEIVED STATUS||RECEIVED STATUS||RECEIVED STATUS||RECEIVED STATUS||"
                                    + device.getProductCode() + ":" + currentSqn);
                            if (currentSqn == device.getOperationSequenceNumber())
                            {
                                Logger.info("WiSe SDK : WiSeStatusHandler", "OPERATION SUCCESS ||OPERATION SUCCESS ||OPERATION SUCCESS ||");
                                return decrypteddata;
                            } else
                            {
                                Logger.error("WiSe SDK : WiSeStatusHandler",
                                        "Packet discarded because of invalid sequence number. Received Sequence No==>" + receivedSqn[0] + "&"
                                                + receivedSqn[1] + " where as sequence number of the wise device==>" + deviceSqn[0] + "&"
                                                + deviceSqn[1] + "||...." + decrypteddata[6] + ":" + decrypteddata[7] + ":" + currentSqn
                                                + ":" + device.getOperationSequenceNumber());
                            }
                        } else
                        {
                            Logger.info("WiSe SDK : WiSeStatusHandler",
                                    "DESTINATION ID DECRYPTED ||DESTINATION ID DECRYPTED||DESTINATION ID DECRYPTED||deviceiD>>" + device.getType()
                                            + "receivedSourceID >>" + dID);
                        }
                    }

                } else
                {
                    Logger.error("WiSe SDK : WiSeStatusHandler", "Ignoring packet because of invalid network id...");
                }
            }
        }

        // Every rejection that does not return earlier ends here with null.
        return null;
    }

    /**
     * Decodes type 20 records like decodeOperationStatus, but also requires byte 11 to match the
     * channel. Once the CRC passes, it replaces device with its parent.
     */
    private byte[] decryptStatusPacket(byte[] scanRecord)
    {
        if (scanRecord.length >= 32)
        {
            byte Status_Type = scanRecord[7];
            if (Status_Type == 20) // indicates Status Packet, otherwise scrap it
            {


                byte[] networkId = new byte[2];
                for (int ii = 8; ii <= 9; ii++)
                {
                    networkId[ii - 8] = scanRecord[ii];
                }
                networkId[0] = (byte) (networkId[0] & (0x1f)); // Masking the network ID bits
                networkId[1] = (byte) (networkId[1] & (0x7f)); // Masking the network ID bits

                // Uses the current device's network info, which may already be a parent's after an
                // earlier call. The key and channel come from networkInfo instead.
                byte[] networkIdCalculated = ByteUtils.toBytes(device.getNetworkInfo().getNetworkId(), 2);

                networkIdCalculated[0] = (byte) (networkIdCalculated[0] & (0x1f));
                networkIdCalculated[1] = (byte) (networkIdCalculated[1] & (0x7f));

                if (Arrays.equals(networkId, networkIdCalculated))
                { // Checking for
                  // same
                  // network

                    FileLogger.write(
                            "Operations.txt",
                            "GOT STATUS PACKET With in Network packet counter>>>>" + scanRecord[12] + ">>>>>>>>>>>>>"
                                    + System.currentTimeMillis());

                    // Channel and byte 11 are both compared on their low seven bits. For example,
                    // a channel of 0x85 matches a byte 11 of 0x05.
                    long scanChannel = networkInfo.getChannel() & 0b01111111;
                    long scannedSources = scanRecord[11] & 0b01111111;
                    if (scanChannel == scannedSources)// Checking for
                                                      // same
                                                      // source
                    {
                        byte[] dataa = new byte[16];
                        for (int ii = 13; ii <= 28; ii++)
                        {
                            dataa[ii - 13] = scanRecord[ii];
                        }
                        byte[] decrypteddata = null;
                        try
                        {
                            AesCipher cipher = new AesCipher(networkInfo.getNetworkKey());
                            decrypteddata = (cipher.decrypt(dataa));

                        } catch (Exception e)
                        {
                            ThrowableExtension.printStackTrace(e);
                            return null;
                        }

                        byte[] SourceID = new byte[2];

                        byte[] DMac = new byte[2];
                        SourceID[0] = (byte) ((decrypteddata[4] << 4) & 0xf0);
                        SourceID[1] = decrypteddata[5];
                        DMac[0] = (byte) ((decrypteddata[4] >> 4) & 0x0f);
                        DMac[1] = decrypteddata[3];

                        ByteUtils.toLong(SourceID);
                        // Only the destination id from DMac is checked below.
                        int deviceId = (int) ByteUtils.toLong(DMac);

                        String message = "DECRYPTED STATUS PACKET : ";
                        // Builds one line of hex values such as " | 0A | FF". The & 0xff passes an
                        // int from 0 to 255, so each byte prints as exactly two hex digits.
                        for (int ii = 0; ii < decrypteddata.length; ii++)
                        {
                            message += " | " + String.format("%02X", decrypteddata[ii] & 0xff);
                        }

                        Logger.verbose("WiSe SDK : WiSeStatusHandler", message);

                        if (verifyFrameCrc(decrypteddata) == 0)
                        {
                            // The swap happens after the CRC check and before the destination
                            // check. The destination id and sequence number are then checked
                            // against the parent, and the field keeps the parent for all later
                            // calls, even if the record is then rejected.
                            if (device.getParent() != null)
                                device = device.getParent();

                            if (deviceId == device.getType())
                            {
                                byte[] receivedSqn = new byte[] { decrypteddata[6], decrypteddata[7] };
                                byte[] deviceSqn = ByteUtils.toBytes(device.getOperationSequenceNumber(), 2);
                                long currentSqn = ByteUtils.toLong(receivedSqn);
                                // A wrong sequence number returns null at once, with a warning
                                // rather than an error log.
                                if (currentSqn == device.getOperationSequenceNumber())
                                {
                                    Logger.info("WiSe SDK : WiSeStatusHandler", "OPERATION SUCCESS ||OPERATION SUCCESS ||OPERATION SUCCESS ||");
                                    return decrypteddata;
                                } else
                                {
                                    Logger.warn("WiSe SDK : WiSeStatusHandler",
                                            "Status packet discarded since invalid sequence number. Received Sequence No==>" + receivedSqn[0] + "&"
                                                    + receivedSqn[1] + " where as sequence number of the wise device==>" + deviceSqn[0] + "&"
                                                    + deviceSqn[1] + "||...." + decrypteddata[6] + ":" + decrypteddata[7] + ":" + currentSqn
                                                    + ":" + device.getOperationSequenceNumber());
                                    return null;
                                }

                            } else
                            {
                                Logger.warn("WiSe SDK : WiSeStatusHandler",
                                        "Status packet discarded since mismatch in device id. Device id received>>" + device.getType()
                                                + "where as device id is >>" + deviceId);
                            }

                        } else
                        {
                            Logger.debug("WiSe SDK : WiSeStatusHandler", "Status packet ignored since mismatch in CRC...");
                        }

                    } else
                    {
                        Logger.warn("WiSe SDK : WiSeStatusHandler",
                                "Status packet discarded since mismatch in source id. Source id received>>" + scannedSources
                                        + "where as source id is >>" + scanChannel);
                    }
                } else
                {
                    // The device's id is printed unmasked, but the received id is the masked pair.
                    // The two hex values can therefore differ in bits that took no part in the
                    // check.
                    Logger.warn("WiSe SDK : WiSeStatusHandler",
                            "Status packet discarded since in network id. Network id received>>"
                                    + String.format("%04X", device.getNetworkInfo().getNetworkId()) + "where as source id is >>"
                                    + String.format("%04X", ByteUtils.toLong(networkId)));
                }
            }
        }

        return null;
    }

    /**
     * Type 9 variant that makes the same network, channel, CRC, destination and sequence checks as
     * the type 20 path. Because device is never replaced here, the destination and sequence number
     * are checked against the current device.
     */
    private byte[] decryptSourceStatus(byte[] scanRecord)
    {
        if (scanRecord.length >= 32)
        {
            byte Status_Type = scanRecord[7];
            if (Status_Type == 9) // indicates Status Packet, otherwise scrap it
            {
                Logger.info("WiSe SDK : WiSeStatusHandler", "GOT STATUS ||GOT STATUS ||GOT STATUS ||");

                byte[] networkId = new byte[2];
                for (int ii = 8; ii <= 9; ii++)
                {
                    networkId[ii - 8] = scanRecord[ii];
                }
                networkId[0] = (byte) (networkId[0] & (0x1f)); // Masking the network ID bits
                networkId[1] = (byte) (networkId[1] & (0x7f)); // Masking the network ID bits

                byte[] networkIdCalculated = ByteUtils.toBytes(device.getNetworkInfo().getNetworkId(), 2);
                networkIdCalculated[0] = (byte) (networkIdCalculated[0] & (0x1f));// Masking the network ID bits
                networkIdCalculated[1] = (byte) (networkIdCalculated[1] & (0x7f));

                if (Arrays.equals(networkId, networkIdCalculated))
                { // Checking for
                  // same
                  // network
                    FileLogger.write(
                            "Operations.txt",
                            "GOT STATUS PACKET With in Network packet counter>>>>" + scanRecord[12] + ">>>>>>>>>>>>>"
                                    + System.currentTimeMillis());
                    Logger.info("WiSe SDK : WiSeStatusHandler", "SAME NETWORK ||SAME NETWORK ||SAME NETWORK||");
                    // sourceID here is the network channel, not the decrypted source id; both
                    // sides are compared on seven bits.
                    long sourceID = networkInfo.getChannel() & 0b01111111;
                    long receivedSourceID = scanRecord[11] & 0b01111111;
                    Logger.info("WiSe SDK : WiSeStatusHandler", "SOURCE ID ||SOURCE ID ||SOURCE ID||sourceID>>" + sourceID + "receivedSourceID >>"
                            + receivedSourceID);

                    if (sourceID == receivedSourceID)
                    {
                        byte[] dataa = new byte[16];
                        for (int ii = 13; ii <= 28; ii++)
                        {
                            dataa[ii - 13] = scanRecord[ii];
                        }

                        byte[] decrypteddata = null;
                        try
                        {
                            AesCipher cipher = new AesCipher(networkInfo.getNetworkKey());
                            decrypteddata = cipher.decrypt(dataa);

                        } catch (Exception e)
                        {
                            ThrowableExtension.printStackTrace(e);
                            return null;
                        }

                        byte[] SourceID = new byte[2];

                        byte[] DMac = new byte[2];

                        SourceID[0] = (byte) ((decrypteddata[4] << 4) & 0xf0);
                        SourceID[1] = decrypteddata[5];
                        DMac[0] = (byte) ((decrypteddata[4] >> 4) & 0x0f);
                        DMac[1] = decrypteddata[3];

                        int sID = (int) ByteUtils.toLong(SourceID);
                        int dID = (int) ByteUtils.toLong(DMac);

                        Logger.info("WiSe SDK : WiSeStatusHandler",
                                "SOURCE ID DECRYPTED ||SOURCE ID DECRYPTED||SOURCE ID DECRYPTED||sourceID>>"
                                        + networkInfo.getChannel() + "receivedSourceID >>" + sID);

                        for (int ii = 0; ii < decrypteddata.length; ii++)
                        {
                            Logger.verbose("WiSe SDK : WiSeStatusHandler", "Decrypted dataa : " + (ii) + ":" + decrypteddata[ii]);

                        }

                        // A failed CRC ends in null, and verifyFrameCrc has already logged the
                        // mismatch.
                        if (verifyFrameCrc(decrypteddata) == 0)
                        {

                            int deviceId = dID;
                            if (deviceId == device.getType())
                            {
                                byte[] receivedSqn = new byte[] { decrypteddata[6], decrypteddata[7] };
                                byte[] deviceSqn = ByteUtils.toBytes(device.getOperationSequenceNumber(), 2);
                                long currentSqn = ByteUtils.toLong(receivedSqn);

                                Logger.info("WiSe SDK : WiSeStatusHandler", "RECEIVED STATUS||RECEIVED STATUS||RECEIVED STATUS||RECEIVED STATUS||"
                                        + device.getProductCode() + ":" + currentSqn);
                                // Only an exact match with the device's current operation sequence
                                // number returns the payload, so a reply to an earlier command is
                                // rejected.
                                if (currentSqn == device.getOperationSequenceNumber())
                                {
                                    Logger.info("WiSe SDK : WiSeStatusHandler", "OPERATION SUCCESS ||OPERATION SUCCESS ||OPERATION SUCCESS ||");
                                    return decrypteddata;
                                } else
                                {
                                    Logger.error("WiSe SDK : WiSeStatusHandler",
                                            "Packet discarded because of invalid sequence number. Received Sequence No==>" + receivedSqn[0] + "&"
                                                    + receivedSqn[1] + " where as sequence number of the wise device==>" + deviceSqn[0] + "&"
                                                    + deviceSqn[1] + "||...." + decrypteddata[6] + ":" + decrypteddata[7] + ":" + currentSqn
                                                    + ":" + device.getOperationSequenceNumber());
                                }
                            } else
                            {
                                Logger.info("WiSe SDK : WiSeStatusHandler",
                                        "DESTINATION ID DECRYPTED ||DESTINATION ID DECRYPTED||DESTINATION ID DECRYPTED||deviceiD>>"
                                                + device.getType() + "receivedSourceID >>" + dID);

                            }

                        }

                    } else
                    {
                        Logger.error("WiSe SDK : WiSeStatusHandler", "Ignoring packet because of invalid source id..." + receivedSourceID);
                    }
                } else
                {
                    Logger.error("WiSe SDK : WiSeStatusHandler", "Ignoring packet because of invalid network id...");
                }
            }
        }

        return null;
    }

    /**
     * Passes false for the vendor flag, so a negative-feedback bit never yields 20011 on this
     * path.
     */
    public int processBeaconData(WiSeBeaconData beaconData, byte[] scanRecord)
    {
        return processScannedData(scanRecord, false);
    }

    /**
     * Same as processBeaconData, also with the vendor flag false.
     */
    public int processMeshBeacon(WiSeMeshBeacon beaconData, byte[] scanRecord)
    {
        return processScannedData(scanRecord, false);
    }

    /**
     * Return codes: 0 accepted; 1 short record, failed decryption or vendor data mismatch; 2 other
     * record type; 3 network id mismatch; 5 sequence mismatch; 8 CRC failure; 9 destination
     * mismatch; 20010 shutter min/max failure; 20011 negative feedback (only when
     * reqDataVerification is true).
     */
    public int processScanRecord(byte[] scanRecord, boolean reqDataVerification)
    {
        return processScannedData(scanRecord, reqDataVerification);
    }

    /**
     * Processes the byte data received during Scan operation.
     * 
     * @param scanRecord
     *            Byte array of the scan data
     * @param isForvendorApp
     *            True to report negative feedback packets as a failure
     * @return status of the process
     */
    private int processScannedData(byte[] scanRecord, boolean isForvendorApp)
    {
        // Checks run in a fixed order and the first failure decides the code. For example, a
        // record with a wrong network id and a bad payload returns 3, because decryption never
        // runs.
        if (scanRecord.length >= 32)
        {
            // Only type 20 records are processed; any other type returns 2 without a log.
            if (scanRecord[7] == 20)
            {
                if (scanRecord[7] == 0x14)
                {
                    Logger.info("WiSe SDK : WiSeStatusHandler", "processScannedData() : STATUS PACKET RECEIVED ||STATUS PACKET RECEIVED" +
                            " ||STATUS PACKET RECEIVED ||" + scanRecord[7]);
                }
                byte[] networkId = new byte[2];
                for (int ii = 8; ii <= 9; ii++)
                {
                    networkId[ii - 8] = scanRecord[ii];
                }
                networkId[0] = (byte) (networkId[0] & (0x1f)); // Masking the network ID bits
                networkId[1] = (byte) (networkId[1] & (0x7f)); // Masking the network ID bits

                byte[] networkIdCalculated = ByteUtils.toBytes(device.getNetworkInfo().getNetworkId(), 2);
                networkIdCalculated[0] = (byte) (networkIdCalculated[0] & (0x1f));// Masking the network ID bits
                networkIdCalculated[1] = (byte) (networkIdCalculated[1] & (0x7f));

                if (Arrays.equals(networkId, networkIdCalculated))
                {
                    FileLogger.write(
                            "Operations.txt",
                            "GOT STATUS PACKET With in Network packet counter>>>>" + scanRecord[12] + ">>>>>>>>>>>>>"
                                    + System.currentTimeMillis());

                    Logger.debug("WiSe SDK : WiSeStatusHandler", "processScannedData() : Network id check passed...");

                    byte[] encryptedKeyPayload = new byte[16];
                    for (int ii = 13; ii <= 28; ii++) // 16 bytes of encrypted payload
                    {
                        encryptedKeyPayload[ii - 13] = scanRecord[ii];
                    }
                    byte[] decryptedKeyPayload = null;

                    try
                    {
                        // The key comes from networkInfo read at construction, even when device
                        // has been replaced by its parent.
                        AesCipher cipher = new AesCipher(networkInfo.getNetworkKey());
                        decryptedKeyPayload = (cipher.decrypt(encryptedKeyPayload));

                    } catch (Exception e)
                    {
                        ThrowableExtension.printStackTrace(e);
                    }

                    // A decryption exception is caught and printed but not returned from. It
                    // reaches this null check and yields 1, the same code as a short record.
                    if (decryptedKeyPayload == null)
                        return 1;

                    byte[] sourceMac = { (byte) ((decryptedKeyPayload[4] << 4) & 0xf0), decryptedKeyPayload[5] };
                    // Same packing as in the byte[] paths: the destination is the high nibble of
                    // byte 4 followed by byte 3.
                    byte[] targetMac = { (byte) ((decryptedKeyPayload[4] >> 4) & 0x0f), decryptedKeyPayload[3] };

                    ByteUtils.toLong(sourceMac);
                    int dID = (int) ByteUtils.toLong(targetMac);

                    // The CRC result is kept so that a failure returns verifyFrameCrc's own code,
                    // 8, unchanged.
                    int statusFeedback = verifyFrameCrc(decryptedKeyPayload);

                    if (statusFeedback == 0)
                    {
                        // A failed CRC leaves the field unchanged. A passing one installs the
                        // parent for this and all later calls, even when the destination check
                        // that follows fails.
                        if (device.getParent() != null)
                            device = device.getParent();

                        if (dID == device.getType())
                        {
                            byte[] receivedSqn = new byte[] { decryptedKeyPayload[6], decryptedKeyPayload[7] };
                            byte[] deviceSqn = ByteUtils.toBytes(device.getOperationSequenceNumber(), 2);
                            long currentSqn = ByteUtils.toLong(receivedSqn);
                            Logger.verbose("WiSe SDK : WiSeStatusHandler", "processScannedData() : CRC check and " +
                                    "destination id check passed... of device "
                                    + device.getProductCode() + " : Sequence number ==> " + currentSqn);

                            // Both sides hold a 16-bit sequence: currentSqn comes from two bytes,
                            // and getOperationSequenceNumber() is compared as a number.
                            if (currentSqn == device.getOperationSequenceNumber()) // uint16_t
                            {// Processing Status Feedback Packet
                                // For a shutter device only byte 15 is checked: 0xF1 gives 20010,
                                // and any other value falls through to 0. Neither the
                                // negative-feedback bit nor the vendor data check applies to it.
                                if (device instanceof WiseMeshShutterLDR)
                                {
                                    if (decryptedKeyPayload[15] == (byte) 0xF1)
                                    {
                                        Logger.warn("WiSe SDK : WiSeStatusHandler", "Operation Failed Invalid MIN/MAX value");
                                        return 20010;
                                    }

                                } else if (((decryptedKeyPayload[9] & 0xff & 0x80) == 0x80) && isForvendorApp)
                                {// negative feedback received
                                    // Reached when the top bit of decrypted byte 9 is set and
                                    // isForvendorApp is true; byte 9 = 0x85 qualifies, 0x05 does
                                    // not. With the flag false, such a packet goes on to the
                                    // vendor data check instead.
                                    Logger.error("WiSe SDK : WiSeStatusHandler", "processScannedData() : Negative feedback received" +
                                            " ||Negative feedback received ||Negative feedback received ||Negative feedback received ||");
                                    return 20011;
                                } else if (!checkVendorAppData(decryptedKeyPayload))
                                {
                                    // The vendor data check runs only for non-shutter devices
                                    // without reported negative feedback; a mismatch returns 1.
                                    return 1;
                                }

                                Logger.info("WiSe SDK : WiSeStatusHandler", "processScannedData() : FEEDBACK PROCESSED ||FEEDBACK PROCESSED" +
                                        " ||FEEDBACK PROCESSED ||FEEDBACK PROCESSED ||FEEDBACK PROCESSED ||");
                                return 0;
                            } else
                            {
                                Logger.error("WiSe SDK : WiSeStatusHandler",
                                        "processScannedData() : Packet discarded because of invalid sequence number. " +
                                                "Received Sequence No==>" + receivedSqn[0] + "&" + receivedSqn[1]
                                                + " where as sequence number of the wise device==>" + deviceSqn[0] + "&"
                                                + deviceSqn[1] + "||...." + decryptedKeyPayload[6] + ":"
                                                + decryptedKeyPayload[7] + ":" + currentSqn + ":"
                                                + device.getOperationSequenceNumber());

                                // 5 marks a reply whose echoed sequence number differs from the
                                // device's current one.
                                return 5;
                            }
                        } else
                        {
                            Logger.error("WiSe SDK : WiSeStatusHandler", "processScannedData() : Packet discarded since mismatch " +
                                    "in device destination mesh id. Received device mesh id ==> " + dID
                                    + " : actual device mesh id ==> " + device.getType());
                            // 9 marks a destination id that differs from getType() of the device,
                            // or of its parent once swapped.
                            return 9;
                        }
                    } else
                    {
                        Logger.error("WiSe SDK : WiSeStatusHandler", "processScannedData() : Packet discarded since CRC check failed !!!");
                        return statusFeedback;
                    }

                } else
                {
                    Logger.error("WiSe SDK : WiSeStatusHandler", "processScannedData() : Packet discarded since mismatch in network id !!!");
                    Logger.error("WiSe SDK : WiSeStatusHandler", "processScannedData() : Network id details.  Received NetworkId==> "
                            + networkId[0] + " :" + networkId[1] + " Actual Network Id  ==> " + networkIdCalculated[0] + " : "
                            + networkIdCalculated[1]);
                    // 3 is returned before any decryption, so the network key is never used for a
                    // record from another network.
                    return 3;
                }
            } else
            {
                // 2 means a record of the right length but of a type other than 20.
                return 2;
            }
        } else
        {
            // 1 here means the record is shorter than 32 bytes.
            return 1;
        }
    }


    /**
     * Computes Crc16 over the first 16 bytes of data and compares it with the separately supplied
     * crc. It returns 0 on a match, or 8 after logging both values. Arrays.equals also requires
     * crc to be the same length as the computed value.
     */
    protected int checkCrc(byte[] data, byte[] crc)
    {

        // Only indexes 0 to 15 are copied, so data needs at least 16 bytes and any extra bytes are
        // ignored.
        byte[] seqcrc = new byte[16];
        for (int ii = 0; ii <= 15; ii++)
        {

            seqcrc[ii] = data[ii];

        }

        byte[] calculatedCrc = Crc16.compute(seqcrc);
        if (Arrays.equals(calculatedCrc, crc))
        {
            return 0;
        } else
        {
            Logger.error("WiSe SDK : WiSeStatusHandler",
                    "Crc check failed, Received  CRC==> " + crc[0] + "&" + crc[1] + " where as Calculated CRC==> " + calculatedCrc[0] + "&"
                            + calculatedCrc[1]);
            return 8;
        }

    }

    /**
     * Compares the vendor app data in the payload with the last saved app data.
     * Passes when no app data is saved or when the command is not 0x3A.
     */
    private boolean checkVendorAppData(byte[] dataBytes)
    {
        // lastPayload is static state shared with DevicePacketCreator. The comparison runs only
        // when it is set and the payload has at least 16 bytes, since bytes 8 to 15 are read.
        if (DevicePacketCreator.lastPayload != null && dataBytes.length >= 16)
        {
            if (dataBytes[8] != 0x3A)
            {
                Logger.debug("WiSe SDK : WiSeStatusHandler", "Vendor device application data check passed since it is not " +
                        "0x3A cmd" +
                        "||Vendor device application data check passed||Vendor device application data check passed||");
                return true;
            }

            // Copies the 8 bytes at indexes 8 to 15, command byte included. Arrays.equals needs
            // lastPayload to hold exactly these 8 bytes, so a saved payload of another length
            // always fails.
            byte[] appData = Arrays.copyOfRange(dataBytes, 8, 16);
            if (Arrays.equals(appData, DevicePacketCreator.lastPayload))
            {
                Logger.info("WiSe SDK : WiSeStatusHandler",
                        "Vendor device application data check passed||Vendor device application data check passed||" +
                                "Vendor device application data check passed||");
                return true;

            } else
            {
                Logger.error("WiSe SDK : WiSeStatusHandler",
                        "Vendor device application data check failed ||Vendor device application data check failed " +
                                "||Vendor device application data check failed ||");
                return false;

            }
        } else
        {
            // A payload shorter than 16 bytes also takes this branch and passes, even when saved
            // data exists.
            Logger.debug("WiSe SDK : WiSeStatusHandler", "Vendor device application data check passed since saved app data is null" +
                    "||Vendor device application data check passed||Vendor device application data check passed||");
            return true;
        }

    }

    /**
     * Verifies the CRC of the decrypted payload.
     * 
     * @param decDataRcvd
     *            Decrypted data; the first two bytes hold the CRC of bytes 2 to 15
     * @return 0 if the CRC matches, 8 otherwise
     */
    protected int verifyFrameCrc(byte[] decDataRcvd)
    {

        // Reads indexes 0 to 15, so the input needs at least 16 bytes, and bytes past index 15 are
        // not covered.
        byte[] decData = new byte[14];
        for (int ii = 2; ii <= 15; ii++)
        {

            decData[ii - 2] = decDataRcvd[ii];
        }

        byte[] recCRC = new byte[2];
        recCRC[0] = decDataRcvd[0];
        recCRC[1] = decDataRcvd[1];

        // For a valid frame, Crc16.compute over bytes 2 to 15 must equal bytes 0 and 1 in that
        // order, so a frame with its two CRC bytes swapped fails.
        byte[] calculatedCrc = Crc16.compute(decData);
        if (Arrays.equals(calculatedCrc, recCRC))
        {
            return 0;
        } else
        {
            Logger.error("WiSe SDK : WiSeStatusHandler",
                    "Crc check failed, Received  CRC==> " + recCRC[0] + "&" + recCRC[1] + " where as Calculated CRC==> " + calculatedCrc[0] + "&"
                            + calculatedCrc[1]);
            // processScannedData returns this 8 unchanged as its CRC failure code, while the
            // byte[] paths turn it into null.
            return 8;
        }

    }

}
