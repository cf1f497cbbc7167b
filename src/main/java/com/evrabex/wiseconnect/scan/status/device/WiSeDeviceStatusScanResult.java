/*
 * Decodes one raw status packet received during a device status scan. The constructor calls
 * decodePacket, which relies on decryptPacket to reject packets with the wrong command byte,
 * network id or channel-derived source id. It then AES-decrypts a 16 byte block and checks its CRC
 * and the echoed scan type. On success it keeps the decrypted payload, the sender id and an 8 byte
 * status payload for the getters; otherwise these stay null and the status getters return -1.
 * PayloadDecoder reads the same decrypted layout separately to push power, level or colour values
 * onto a mesh device object.
 */
package com.evrabex.wiseconnect.scan.status.device;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.WiseNetworkInfo;
import com.evrabex.wiseconnect.devices.WiSeMeshRGB;
import com.evrabex.wiseconnect.devices.WiSeMeshT5Tube;
import com.evrabex.wiseconnect.devices.WiseMeshTwoToneBulb;
import com.evrabex.wiseconnect.util.AesCipher;
import com.evrabex.wiseconnect.util.ByteUtils;
import com.evrabex.wiseconnect.util.Crc16;
import com.evrabex.wiseconnect.util.FileLogger;
import com.evrabex.wiseconnect.util.Logger;

import java.util.Arrays;

/**
 * Result object holding the information after a scan. <br>
 * 1. Device details <br>
 * 2. Scan result such as Red, Green, Blue, modes etc based on the device type
 * (Single color or Multi-color or ...) <br>
 * 3. Last time device status updated
 */
public class WiSeDeviceStatusScanResult implements Parcelable
{

    /**
     * These are the two results checkCrc can return.
     */
    public static final int                   CODE_OK        = 0;
    public static final int                   CODE_CRC_ERROR = 8;

    /**
     * The raw packet is held as received. The decrypted payload is the accepted 16 byte block or
     * null. The status payload is bytes 8 to 15 of that block, or null.
     */
    protected byte[]                          rawPacket;
    protected byte[]                          decryptedPayload;
    protected byte[]                          statusPayload;

    protected int                             sourceId;           // Id of the
                                                                   // device
                                                                   // which
                                                                   // sent this
                                                                   // status
    WiSeDeviceStatusScanData                  scanData;
    /**
     * Decoding never fills scanTime or updateTime; they hold only what the setters put there.
     */
    private long                              scanTime;           // Time of
                                                                   // scan
    private long                              updateTime;         // Time when
                                                                   // the
                                                                   // details
                                                                   // were
                                                                   // updated

    public WiSeDeviceStatusScanResult()
    {

    }

    /**
     * If either argument is null nothing is decoded, so sourceId stays 0 and the status getters
     * return -1.
     */
    public WiSeDeviceStatusScanResult(WiSeDeviceStatusScanData tScanData, byte[] tRawPacket)
    {
        scanData = tScanData;
        rawPacket = tRawPacket;
        if (scanData != null && rawPacket != null)
        {
            decodePacket();
        }
    }

    /**
     * Validates a raw status packet against the scan's network and decrypts
     * its payload.
     *
     * @return the 16 byte decrypted payload, or null if the packet is rejected
     */
    private byte[] decryptPacket(byte[] tPacket, WiSeDeviceStatusScanData mScanData)
    {
        // Any packet shorter than 32 bytes is rejected. That minimum covers the header bytes read
        // below, up to index 12, and the encrypted block at indices 13 to 28.
        if (tPacket.length < 32)
        {
            return null;
        }

        // Byte 7 must equal 20 (the status command); any other value rejects the packet.
        if (tPacket[7] == 20) // status command
        {
            Logger.info("WiSeDeviceStatusScanResult", "GOT STATUS ||GOT STATUS ||GOT STATUS ||");
        }
        else
        {
            return null;
        }

        // The network id sits in bytes 8 and 9. Only the low 5 bits of the first byte and the low
        // 7 bits of the second are compared, and the configured id is masked the same way. For
        // example, header bytes 0xE5 0x83 match a configured 0x05 0x03.
        byte[] tStatusPacketWiseNetworkID = new byte[2];
        System.arraycopy(tPacket, 8, tStatusPacketWiseNetworkID, 0, 2);
        tStatusPacketWiseNetworkID[0] &= (0b00011111);
        tStatusPacketWiseNetworkID[1] &= (0b01111111);

        WiseNetworkInfo mNetworkInfo = mScanData.getNetworkInfo();
        byte[] tCurrentNwId = ByteUtils.toBytes(mNetworkInfo.getNetworkId(), 2);
        tCurrentNwId[0] &= (0b00011111);
        tCurrentNwId[1] &= (0b01111111);

        if (Arrays.equals(tStatusPacketWiseNetworkID, tCurrentNwId))
        {
            FileLogger.write("Operations.txt", "GOT STATUS PACKET With in Network packet counter>>>>" + tPacket[12] + ">>>>>>>>>>>>>" + System.currentTimeMillis());
        }
        else
        {
            Logger.error("WiSeDeviceStatusScanResult", "Ignoring packet because of invalid network id...");
            return null;
        }

        // Only the low 7 bits of the network channel are compared with the low 7 bits of byte 11.
        // For example, channel 130 gives 130 & 127 = 2, which matches a byte 11 of either 0x02 or
        // 0x82.
        int mNWSourceId = mNetworkInfo.getChannel();
        mNWSourceId &= (0b01111111);
        byte tNWStatusSourceID = tPacket[11];
        tNWStatusSourceID &= (0b01111111);

        // Compare the source command id & return null if its not matched
        Logger.info("WiSeDeviceStatusScanResult", "SOURCE ID ||SOURCE ID ||SOURCE ID||sourceID>>" + mNWSourceId + "receivedSourceID >>" + tNWStatusSourceID);
        if (mNWSourceId == tNWStatusSourceID)
        {
            // handover for decryption :)
            byte[] tRawPayload = new byte[16];
            // Bytes 13 to 28 of the packet form the 16 byte encrypted block.
            System.arraycopy(tPacket, 13, tRawPayload, 0, 16);

            byte[] tDecryptedPayload = null;

            // A decryption exception is only printed. The payload stays null and is rejected by
            // the check just below.
            try
            {
                AesCipher mAesCipher = new AesCipher(mNetworkInfo.getNetworkKey());
                tDecryptedPayload = mAesCipher.decrypt(tRawPayload);

            }
            catch (Exception e)
            {
                ThrowableExtension.printStackTrace(e);
            }

            if (tDecryptedPayload == null || tDecryptedPayload.length < 16)
            {
                Logger.error("WiSeDeviceStatusScanResult", "Ignoring packet because the payload could not be decrypted...");
                return null;
            }

            // This value is used only in the log line; the stored sourceId is computed separately
            // in decodePacket.
            byte[] mDecrytedSourceId = {(byte) (tDecryptedPayload[4] << 4 & 0b11110000), tDecryptedPayload[5]};
            long tDecrytedSourceId = ByteUtils.toLong(mDecrytedSourceId);
            Logger.info("WiSeDeviceStatusScanResult", "SOURCE ID DECRYPTED  sourceID>>" + scanData.getNetworkInfo().getChannel() + "receivedSourceID >>" + tDecrytedSourceId);

            // Check for the CRC to accept the packet
            if (checkCrc(tDecryptedPayload) == WiSeDeviceStatusScanResult.CODE_OK)
            {
                // Decode transmission sequence of wise device in packet with
                // the current sequence using wise network data
                byte[] receivedSeqNoInByteFormat = { tDecryptedPayload[6], tDecryptedPayload[7] };
                byte[] currentSeqNoInByteFormat = ByteUtils.toBytes(mScanData.getScanType(), 2);
                long receivedSeqNo = ByteUtils.toLong(receivedSeqNoInByteFormat);

                Logger.info("WiSeDeviceStatusScanResult", "RECEIVED STATUS||RECEIVED STATUS||RECEIVED STATUS||RECEIVED STATUS||:" + receivedSeqNo);

                if (receivedSeqNo == mScanData.getScanType())
                {
                    Logger.info("WiSeDeviceStatusScanResult", "OPERATION SUCCESS ||OPERATION SUCCESS ||OPERATION SUCCESS ||");
                    return tDecryptedPayload;
                }
                else
                {
                    Logger.error("WiSeDeviceStatusScanResult", "INVALID SEQ NUM :: Packet discarded because of invalid sequence number. Received Sequence No==>" + receivedSeqNoInByteFormat[0] + "&" + receivedSeqNoInByteFormat[1] + " where as sequence number of the wise device==>" + currentSeqNoInByteFormat[0] + "&" + currentSeqNoInByteFormat[1] + "||...." + tDecryptedPayload[6] + ":" + tDecryptedPayload[7] + ":" + receivedSeqNo + ":" + mScanData.getScanType());
                    return null;
                }
            }
            else
            {
                return null;
            }
        }
        else
        {
            Logger.error("WiSeDeviceStatusScanResult", "Ignoring packet because of invalid source id...");
            return null;
        }
    }

    private void decodePacket()
    {
        decryptedPayload = decryptPacket(rawPacket, scanData);

        // Requiring more than 15 bytes keeps every index read below (3, 4 and 8 to 15) in range.
        if (decryptedPayload != null && decryptedPayload.length > 15)
        {
            // The high nibble of byte 4 is masked after the shift so that sign extension drops
            // out. For example, 0xA5 >> 4 is 0xFA as an int, and & 0x0F gives 0x0A, which is
            // combined with byte 3.
            byte[] mDecrytedSourceId = {(byte) (decryptedPayload[4] >> 4 & 0b00001111), decryptedPayload[3]};
            sourceId = (int) ByteUtils.toLong(mDecrytedSourceId);

            byte[] tStatusPayload = new byte[8];
            // The status getters index this copy at 4 to 7, which are decrypted bytes 12 to 15.
            System.arraycopy(decryptedPayload, 8, tStatusPayload, 0, 8);
            statusPayload = tStatusPayload;

        }
    }

    /**
     * Bytes 0 and 1 hold the CRC, and Crc16 covers bytes 2 to 15. The packet must therefore be at
     * least 16 bytes long, which decryptPacket ensures before calling this.
     */
    protected int checkCrc(byte[] packet)
    {
        // Extract the bytes covered by the CRC from the received packet
        byte[] crcBytesWrToReceivedPacket = new byte[14];
        for (int index = 2; index <= 15; index++)
        {
            crcBytesWrToReceivedPacket[index - 2] = packet[index];
        }

        // Extract CRC from packet
        byte[] receivedCrc = { packet[0], packet[1] };

        // Calculate CRC value corresponding to received packet
        byte[] calculatedCrc = Crc16.compute(crcBytesWrToReceivedPacket);

        // Compare received CRC with the calculated CRC and return result
        // accordingly
        if (Arrays.equals(calculatedCrc, receivedCrc)) // Packet without CRC
        // error
        {
            return WiSeDeviceStatusScanResult.CODE_OK;
        }
        else
        // CRC error packet
        {
            Logger.error("WiSeDeviceStatusScanResult", "Crc check failed, Received  CRC==> " + receivedCrc[0] + "&" + receivedCrc[1] + " where as Calculated CRC==> " + calculatedCrc[0] + "&" + calculatedCrc[1]);
            return WiSeDeviceStatusScanResult.CODE_CRC_ERROR;
        }
    }

    public long getScanTime()
    {
        return scanTime;
    }

    public void setScanTime(long scanTimeMilliSec)
    {
        this.scanTime = scanTimeMilliSec;
    }

    public long getUpdateTime()
    {
        return updateTime;
    }

    public void setUpdateTime(long updateTime)
    {
        this.updateTime = updateTime;
    }

    public byte[] getDecryptedPayload()
    {
        return decryptedPayload;
    }

    public byte[] getStatusPayload()
    {
        return statusPayload;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Status type of the packet.
     *
     * @return StatusType for a given packet, or -1 if there is no status payload.
     */
    public int getStatusType()
    {
        // Decrypted byte 15 is returned as a signed byte, so stored values of 0x80 and above come
        // out negative; for example, 0xC8 reads as -56.
        byte[] tPayload = getStatusPayload();
        if (tPayload != null && tPayload.length > 7)
            return tPayload[7];
        else
            return -1;
    }

    /**
     * Status Flags.
     *
     * @return Status Flags for the corresponding packet, or -1 if there is no status payload.
     */
    public int getStatusFlags()
    {
        // Returns decrypted byte 14 as a signed byte.
        byte[] tPayload = getStatusPayload();
        if (tPayload != null && tPayload.length > 7)
            return tPayload[6];
        else
            return -1;
    }

    /**
     * Status level will vary on the corresponding device .
     *
     * @return Status level for the corresponding packet, or -1 if there is no status payload.
     */
    public int getStatusLevel()
    {
        // Returns decrypted byte 13 as a signed byte.
        byte[] tPayload = getStatusPayload();
        if (tPayload != null && tPayload.length > 7)
            return tPayload[5];
        else
            return -1;
    }

    /**
     * Status mode will vary on the corresponding device .
     *
     * @return Status mode for the corresponding packet, or -1 if there is no status payload.
     */

    public int getStatusMode()
    {
        // Returns decrypted byte 12 as a signed byte.
        byte[] tPayload = getStatusPayload();
        if (tPayload != null && tPayload.length > 7)
            return tPayload[4];
        else
            return -1;
    }

    public int getSourceId()
    {
        return sourceId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Only these four values are written. A result rebuilt from a Parcel therefore has no
        // packet or payload bytes, and its status getters return -1.
        dest.writeInt(sourceId);
        dest.writeValue(scanData);
        dest.writeLong(scanTime);
        dest.writeLong(updateTime);
    }

    /**
     * Reads the fields back in the same order that writeToParcel wrote them.
     */
    protected WiSeDeviceStatusScanResult(Parcel in)
    {
        sourceId = in.readInt();
        scanData = (WiSeDeviceStatusScanData) in.readValue(WiSeDeviceStatusScanData.class.getClassLoader());
        scanTime = in.readLong();
        updateTime = in.readLong();
    }

    public static final Parcelable.Creator<WiSeDeviceStatusScanResult> CREATOR = new Parcelable.Creator<WiSeDeviceStatusScanResult>()
    {
        @Override
        public WiSeDeviceStatusScanResult createFromParcel(Parcel in)
        {
            return new WiSeDeviceStatusScanResult(in);
        }

        @Override
        public WiSeDeviceStatusScanResult[] newArray(int size)
        {
            return new WiSeDeviceStatusScanResult[size];
        }
    };

    /**
     * Get Status information from packet in byte format. and decode it and fill
     * in to WiSeDevice
     */
    public static class PayloadDecoder
    {
        /**
         * The indices used here follow the decrypted 16 byte layout from decodePacket. A null
         * packet leaves payload null, so any getter then throws NullPointerException.
         */
        byte[] packet  = null;
        byte[] payload = null;
        int powerFlag;
        int    deviceId;

        public PayloadDecoder(byte[] packet)
        {
            if (packet != null)
            {
                this.packet = packet;

                // extract Device Id Of the packet
                byte[] mDecrytedSourceId = { (byte) (packet[4] >> 4 & 0b00001111), packet[3] };
                // The device id is derived from the high nibble of byte 4 and from byte 3, the
                // same way decodePacket derives sourceId. applyTo compares it with the device
                // type.
                deviceId = (int) ByteUtils.toLong(mDecrytedSourceId);

                byte[] statusBytes = new byte[8];
                for (int index = 8; index <= 15; index++)
                {
                    statusBytes[index - 8] = packet[index];
                }

                payload = statusBytes;

            }
        }

        public int getGreenPercent()
        {
            // Divides green by the total percent, with 1 used as the divisor when the total is 0.
            // For example, with red 100 and green 155 the total is 100, so this returns 155.
            return (payload[6] & 0xff) * 100 / (getTotalPercent() != 0 ? getTotalPercent() : 1);
        }

        public WiSeMeshDevice applyTo(WiSeMeshDevice device)
        {
            // A null device or a device whose type differs from deviceId is returned unchanged.
            // Any matching device gets the power flag; only the three listed subclasses also get
            // level or colour values.
            if (device != null && device.getType() == deviceId)
            {
                device.setValue(extractPowerFlag());
                if (device instanceof WiseMeshTwoToneBulb)
                {
                    ((WiseMeshTwoToneBulb) device).setBrightness(getRedPercent());
                    ((WiseMeshTwoToneBulb) device).setTemperature(getGreenPercent());
                }
                else if (device instanceof WiSeMeshT5Tube)
                {
                    ((WiSeMeshT5Tube) device).setLevel(getRedPercent());
                }
                else if (device instanceof WiSeMeshRGB)
                {
                    ((WiSeMeshRGB) device).setRed(getRed());
                    ((WiSeMeshRGB) device).setGreen(getGreen());
                    ((WiSeMeshRGB) device).setBlue(getBlue());
                }
            }

            return device;
        }

        /**
         * Percentage of red of total 100
         */
        public int getRedPercent()
        {

            // Uses the same scheme as getGreenPercent. With red 100 and green 155 the total is
            // 100, so this returns 100.
            return (payload[5] & 0xff) * 100 / (getTotalPercent() != 0 ? getTotalPercent() : 1);
        }

        public int getTotalPercent()
        {
            // Sums the unsigned red and green bytes and scales them by 100/255 using integer
            // division. For example, 100 + 155 = 255 gives 100, and 0 + 0 gives 0.
            return 100 * ((payload[6] & 0xff) + (payload[5] & 0xff)) / 255;
        }

        public int getModeValue()
        {
            // Masking with 0xff yields 0 to 255 instead of a negative value.
            return (payload[4] & 0xff);
        }

        public int getRed()
        {
            return (payload[5] & 0xff);
        }

        public int getGreen()
        {
            return (payload[6] & 0xff);
        }

        public int getBlue()
        {
            return (payload[7] & 0xff);
        }

        public int getColor()
        {
            // Color.rgb packs the three channels into one int with full alpha.
            return Color.rgb(getRed(), getGreen(), getBlue());
        }

        public int extractPowerFlag()
        {
            byte paramsByte = payload[3];
            // The shift moves bit 4 of byte 3 down to bit 0, and the mask discards every other
            // bit, including sign bits. For example, 0x10 gives 1 and 0xEF gives 0. The result is
            // also cached in powerFlag.
            paramsByte = (byte) (paramsByte >> 4);
            // Mask with 0x1 to read only bit 4 of the params byte
            powerFlag = (byte) (paramsByte & 0x1);
            return powerFlag;
        }
    }

}
