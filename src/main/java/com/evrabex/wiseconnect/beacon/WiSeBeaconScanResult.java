/*
 * Carries one beacon sighting from a scan and moves it between Android components as a Parcelable.
 * It holds signal values, timing, mesh counters, the raw scan record and payload, and optional
 * MeshDetails. The Parcel constructor and writeToParcel form a fixed pair: every field, including
 * those declared at the bottom of the class, is written and read in the same sequence and with the
 * same width, whether int, long or byte. MeshDetails travels inline behind an int presence flag.
 * Adding a field means adding it at the same position in both methods.
 */
package com.evrabex.wiseconnect.beacon;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 
 * A scan result which contains the signal strength, other parameters and contents of the packet.
 */
public class WiSeBeaconScanResult implements Parcelable {


    private int rssi;
    private int txPower;

    /**
     * distance, sequence, hops, ttl, slot, retries, rssi, txPower, scanRecord and payload are
     * parcelled along with the other fields.
     */
    private int distance;
    /**
     * sequence, hops, ttl, slot and retries are plain ints, set only by their setters or by
     * unparcelling.
     */
    private int sequence;
    private int hops;
    private int ttl;
    private int slot;
    private int retries;
    /**
     * scanRecord and payload keep the references passed in, and the getters return those same
     * arrays, so callers can modify the stored bytes.
     */
    private byte[] scanRecord = null;
    private byte[] payload = null;
    /**
     * firstSeen, lastSeen and scanDuration stay -1 unless a constructor or setter supplies them;
     * the public constructor sets all three.
     */
    private long firstSeen = -1;
    private long lastSeen = -1;
    private long scanDuration = -1;
    /**
     * channel starts at 1 and the public constructor does not touch it, so a new result reports
     * channel 1 until setChannel runs.
     */
    private int channel = 1;
    private int advType = 0;
    /**
     * connectionState has no initializer and stays 0 until setConnectionState or unparcelling sets
     * it.
     */
    private int connectionState;
    /**
     * meshDetails stays null unless setMeshDetails is called; in that case writeToParcel writes
     * only a 0 flag.
     */
    private MeshDetails meshDetails;

    /**
     * The read order must match writeToParcel: three longs, three ints, the remaining fields, then meshDetails.
     */
    protected WiSeBeaconScanResult(Parcel in) {
        firstSeen = in.readLong();
        lastSeen = in.readLong();
        scanDuration = in.readLong();
        channel = in.readInt();
        advType = in.readInt();
        connectionState = in.readInt();
        rssi = in.readInt();
        txPower = in.readInt();
        distance = in.readInt();
        sequence = in.readInt();
        hops = in.readInt();
        ttl = in.readInt();
        slot = in.readInt();
        retries = in.readInt();
        scanRecord = in.createByteArray();
        payload = in.createByteArray();
        networkId = in.readInt();
        instanceCount = in.readInt();
        instructionCount = in.readInt();
        // intensity and hopCount are single bytes and must be read with readByte to stay aligned
        // with writeByte on the writing side.
        intensity = in.readByte();
        messageCount = in.readInt();
        hopCount = in.readByte();
        ln = in.readInt();
        retryCount = in.readInt();
        // MeshDetails is an inner class without a static CREATOR, so it is read directly.
        meshDetails = in.readInt() != 0 ? new MeshDetails(in) : null;
    }

    /**
     * Only the record, payload, times, rssi and ad type are set here; txPower, distance, the
     * counters and meshDetails keep their defaults of 0 or null.
     */
    public WiSeBeaconScanResult(
            byte[] scanRecord, byte[] payload, long firstSeen, long lastSeen,
            long scanDuration, int rssi, int adv_type) {
        super();
        this.scanRecord = scanRecord;
        this.payload = payload;
        this.firstSeen = firstSeen;
        this.lastSeen = lastSeen;
        this.rssi = rssi;
        this.scanDuration = scanDuration;
        this.advType = adv_type;

    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public void setScanDuration(long scanDuration) {
        this.scanDuration = scanDuration;
    }

    public void setMeshDetails(MeshDetails meshDetails) {
        this.meshDetails = meshDetails;
    }

    public void setScanRecord(byte[] scanRecord) {
        this.scanRecord = scanRecord;
    }

    public int getTxPower() {
        return txPower;
    }

    public void setTxPower(int txPower) {
        this.txPower = txPower;
    }

    public void setLastSeen(long lastSeen) {
        this.lastSeen = lastSeen;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setFirstSeen(long firstSeen) {
        this.firstSeen = firstSeen;
    }


    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The static CREATOR is what Parcel uses to rebuild this class; it calls the protected Parcel
     * constructor.
     */
    public static final Creator<WiSeBeaconScanResult> CREATOR = new Creator<WiSeBeaconScanResult>() {
        @Override
        public WiSeBeaconScanResult createFromParcel(Parcel in) {
            return new WiSeBeaconScanResult(in);
        }

        @Override
        public WiSeBeaconScanResult[] newArray(int size) {
            return new WiSeBeaconScanResult[size];
        }
    };

    public int getHops() {
        return hops;
    }

    public void setHops(int hops) {
        this.hops = hops;
    }

    public int getTtl() {
        return ttl;
    }

    public void setTtl(int ttl) {
        this.ttl = ttl;
    }

    public int getSlot() {
        return slot;
    }

    public void setSlot(int slot) {
        this.slot = slot;
    }

    public int getRetries() {
        return retries;
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }

    public int getConnectionState() {
        return connectionState;
    }

    public void setConnectionState(int connectionState) {
        this.connectionState = connectionState;
    }


    public MeshDetails getMeshDetails() {
        return meshDetails;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getChannel() {
        return channel;
    }

    public void setAdvType(int advType) {
        this.advType = advType;
    }

    public long getScanDuration() {
        return scanDuration;
    }

    public long getLastSeen() {
        return lastSeen;
    }

    public int getAdvType() {
        return advType;
    }

    public byte[] getScanRecord() {
        return scanRecord;
    }

    public byte[] getPayload() {
        return payload;
    }

    public long getFirstSeen() {
        return firstSeen;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Writes three longs first and then ints; any reordering here must be mirrored in the
        // Parcel constructor, or every later field reads shifted data.
        dest.writeLong(firstSeen);
        dest.writeLong(lastSeen);
        dest.writeLong(scanDuration);
        dest.writeInt(channel);
        dest.writeInt(advType);
        dest.writeInt(connectionState);
        dest.writeInt(rssi);
        dest.writeInt(txPower);
        dest.writeInt(distance);
        dest.writeInt(sequence);
        dest.writeInt(hops);
        dest.writeInt(ttl);
        dest.writeInt(slot);
        dest.writeInt(retries);
        // writeByteArray writes a length before the bytes, or -1 for null, which createByteArray
        // turns back into null.
        dest.writeByteArray(scanRecord);
        dest.writeByteArray(payload);
        dest.writeInt(networkId);
        dest.writeInt(instanceCount);
        dest.writeInt(instructionCount);
        dest.writeByte(intensity);
        dest.writeInt(messageCount);
        dest.writeByte(hopCount);
        dest.writeInt(ln);
        dest.writeInt(retryCount);
        // MeshDetails is written directly, preceded by a presence marker.
        dest.writeInt(meshDetails != null ? 1 : 0);
        // MeshDetails writes meshId and then timestamp straight into this Parcel, so the outer
        // reader must read them right after the flag.
        if (meshDetails != null) {
            meshDetails.writeToParcel(dest, flags);
        }
    }

    /**
     * This is an inner, non-static class, so each instance is tied to an enclosing
     * WiSeBeaconScanResult, and creating one from outside needs an outer instance.
     */
    public class MeshDetails implements Parcelable {
        public int meshId;
        public long timestamp;

        public MeshDetails(int meshId, long timestamp) {
            this.meshId = meshId;
            this.timestamp = timestamp;
        }

        /**
         * Reads meshId and then timestamp, the same order writeToParcel writes them.
         */
        public MeshDetails(Parcel in) {
            meshId = in.readInt();
            timestamp = in.readLong();
        }

        public int getMeshId() {
            return meshId;
        }

        public void setMeshId(int meshId) {
            this.meshId = meshId;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public long getTimestamp() {
            return timestamp;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {

            dest.writeInt(meshId);
            dest.writeLong(timestamp);
        }

        /**
         * This is an instance field named creator, not the static CREATOR that Parcel lookups
         * need, so MeshDetails is unparcelled only through the outer class's constructor.
         */
        public final Creator<MeshDetails> creator = new Creator<MeshDetails>() {
            @Override
            public MeshDetails createFromParcel(Parcel in) {
                return new MeshDetails(in);
            }

            @Override
            public MeshDetails[] newArray(int size) {
                return new MeshDetails[size];
            }
        };
    }

    /**
     * networkId and the fields after it are parcelled after payload and before the MeshDetails
     * flag, in declaration order.
     */
    int networkId;

    public int getNetworkId() {
        return networkId;
    }

    public void setNetworkId(int networkId) {
        this.networkId = networkId;
    }

    int instanceCount;

    public int getInstanceCount() {
        return instanceCount;
    }

    public void setInstanceCount(int instanceCount) {
        this.instanceCount = instanceCount;
    }

    int instructionCount;

    public int getInstructionCount() {
        return instructionCount;
    }

    public void setInstructionCount(int instructionCount) {
        this.instructionCount = instructionCount;
    }

    /**
     * intensity is a signed byte: a cast such as (byte) 200 is stored and returned as -56.
     */
    byte intensity;

    public byte getIntensity() {
        return intensity;
    }

    public void setIntensity(byte intensity) {
        this.intensity = intensity;
    }

    int messageCount;

    public int getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

    byte hopCount;

    public byte getHopCount() {
        return hopCount;
    }

    public void setHopCount(byte hopCount) {
        this.hopCount = hopCount;
    }

    int ln;

    public int getLn() {
        return ln;
    }

    public void setLn(int ln) {
        this.ln = ln;
    }

    int retryCount;

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
}
