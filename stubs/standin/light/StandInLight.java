/*
 * Stand-in for a WiSe mesh light (the lights themselves can't be had). It plays a light through
 * Robolectric's Bluetooth shadows: it advertises what a light advertises (a commissioning
 * advertisement, a status reply encrypted with the network key) by handing scan results to the
 * shadow Bluetooth LE scanner, and it reads what the phone advertises to it from the shadow
 * advertiser. The byte layouts are the SDK's own (BleStatusChecker, PacketUtils,
 * WiSeDeviceStatusScanManager); nothing here is product data. It encrypts, decrypts and checks
 * with its own code (javax.crypto, its own CRC loop), not the app's. A light advertises one thing
 * at a time: a new advertisement replaces its last one, which later scans no longer hear. The
 * shadows are reached by reflection (Robolectric's Shadow.extract), since stubs/ is compiled
 * without the test libraries; it runs only under Robolectric.
 */
package standin.light;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.SystemClock;
import android.util.SparseArray;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class StandInLight {

    /** Manufacturer id the SDK accepts by default (WiSeConnect), as the record carries it. */
    public static final int MANUFACTURER_ID = 407;

    private final String macAddress;
    private final byte[] identifier;
    private final int deviceType;

    /**
     * @param macAddress the light's Bluetooth address, "AA:BB:CC:DD:EE:FF"
     * @param identifier its 6-byte identifier (serial number / uuid)
     * @param deviceType its device type, e.g. 1001
     */
    public StandInLight(String macAddress, byte[] identifier, int deviceType) {
        this.macAddress = macAddress;
        this.identifier = identifier;
        this.deviceType = deviceType;
    }

    public BluetoothDevice device() {
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(macAddress);
    }

    /**
     * The 32-byte advertisement of a light waiting to be commissioned: length, flags, then bytes
     * 5-6 the manufacturer id, byte 7 = 1 (commission mode), bytes 8-13 the identifier, bytes
     * 14-15 the device type.
     */
    public byte[] commissioningRecord() {
        byte[] record = new byte[32];
        record[0] = 0x1E;
        record[1] = (byte) 0xFF;
        byte[] manufacturer = bytes(MANUFACTURER_ID, 2);
        record[5] = manufacturer[0];
        record[6] = manufacturer[1];
        record[7] = 0x01;
        System.arraycopy(identifier, 0, record, 8, 6);
        byte[] type = bytes(deviceType, 2);
        record[14] = type[0];
        record[15] = type[1];
        return record;
    }

    /**
     * The advertisement of a light waiting for a firmware update: a manufacturer-data structure
     * over bytes 1-15 (manufacturer id at 5-6, byte 7 = 0, the identifier at 8-13) followed by
     * the light's complete local name, which BleOtaHandler matches with the device's name.
     */
    public byte[] otaRecord(String name) {
        byte[] nameBytes = name.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        byte[] record = new byte[Math.max(32, 18 + nameBytes.length)];
        record[0] = 0x0F;
        record[1] = (byte) 0xFF;
        byte[] manufacturer = bytes(MANUFACTURER_ID, 2);
        record[5] = manufacturer[0];
        record[6] = manufacturer[1];
        record[7] = 0x00;
        System.arraycopy(identifier, 0, record, 8, 6);
        record[16] = (byte) (nameBytes.length + 1);
        record[17] = 0x09;
        System.arraycopy(nameBytes, 0, record, 18, nameBytes.length);
        return record;
    }

    /**
     * The advertisement of a thermometer, as the SDK's thermometer scan reads it: byte 7 = 37,
     * bytes 8-9 the device id, bytes 11-30 the 20-byte nonce carrying the reading.
     */
    public byte[] thermometerRecord(int deviceId, byte[] nonce) {
        byte[] record = new byte[31];
        record[0] = 0x1E;
        record[1] = (byte) 0xFF;
        record[7] = 37;
        byte[] id = bytes(deviceId, 2);
        record[8] = id[0];
        record[9] = id[1];
        System.arraycopy(nonce, 0, record, 11, Math.min(20, nonce.length));
        return record;
    }

    /**
     * A sensor's reading as the SDK's sensor scan reads it: byte 7 = 0x14, bytes 8-9 the network
     * id, byte 10 the sensor's mesh id, bytes 13-28 a block encrypted with the network key whose
     * byte 3 and the high nibble of byte 4 give the mesh id, bytes 6-7 the device id and bytes
     * 8-15 the reading.
     */
    public byte[] sensorRecord(long networkId, int meshId, byte[] networkKey, byte[] reading) throws Exception {
        return meshRecord(0x14, networkId, meshId, networkKey, reading);
    }

    /**
     * The advertisement by which a phone that cannot advertise finds a light to connect to
     * (ConnectibleOperation): bytes 25-26 the network id, byte 27 the light's mesh id and byte 28
     * its high bits.
     */
    public byte[] connectibleRecord(long networkId, int meshId) {
        byte[] record = new byte[32];
        record[0] = 0x1E;
        record[1] = (byte) 0xFF;
        byte[] nwId = bytes(networkId, 2);
        record[25] = nwId[0];
        record[26] = nwId[1];
        record[27] = (byte) meshId;
        record[28] = (byte) ((meshId >> 8) & 0x7F);
        return record;
    }

    /** A bridge's diagnostic frame: the sensor layout with frame type 0x23 (BridgeDiagnosticScanner). */
    public byte[] diagnosticRecord(long networkId, int meshId, byte[] networkKey, byte[] data) throws Exception {
        return meshRecord(0x23, networkId, meshId, networkKey, data);
    }

    private static byte[] meshRecord(int type, long networkId, int meshId, byte[] networkKey, byte[] reading)
            throws Exception {
        byte[] plain = new byte[16];
        plain[3] = (byte) meshId;
        plain[4] = (byte) (((meshId >> 8) & 0x0F) << 4);
        byte[] id = bytes(meshId, 2);
        plain[6] = id[0];
        plain[7] = id[1];
        System.arraycopy(reading, 0, plain, 8, Math.min(8, reading.length));
        byte[] record = new byte[32];
        record[0] = 0x1E;
        record[1] = (byte) 0xFF;
        record[7] = (byte) type;
        byte[] nwId = bytes(networkId, 2);
        record[8] = nwId[0];
        record[9] = nwId[1];
        record[10] = (byte) meshId;
        System.arraycopy(aes(Cipher.ENCRYPT_MODE, networkKey, plain), 0, record, 13, 16);
        return record;
    }

    /**
     * A beacon frame as the SDK's beacon scan reads it: the 4-byte prefix at 5-8 (byte 7 the
     * frame type, 0x02), the 16-byte uuid at 9-24, major at 25-26 and minor at 27-28.
     */
    public byte[] beaconRecord(byte[] uuid, byte[] major, byte[] minor) {
        byte[] record = new byte[30];
        record[0] = 0x1D;
        record[1] = (byte) 0xFF;
        record[5] = 0x4C;
        record[6] = 0x00;
        record[7] = 0x02;
        record[8] = 0x15;
        System.arraycopy(uuid, 0, record, 9, 16);
        System.arraycopy(major, 0, record, 25, 2);
        System.arraycopy(minor, 0, record, 27, 2);
        return record;
    }

    /**
     * A device status reply as WiSeDeviceStatusScanManager and WiSeDeviceStatusScanResult read it:
     * byte 7 = 20, bytes 8-9 the network id, byte 11 the channel (source id), bytes 13-28 the
     * 16-byte block encrypted with the network key: CRC-16 (bytes 0-1, over bytes 2-15), the
     * light's mesh id (byte 3 and the high nibble of byte 4), the sequence number it answers
     * (bytes 6-7), then up to 8 payload bytes.
     */
    public byte[] deviceStatusReply(long networkId, int channel, byte[] networkKey, int meshId, int sequence,
                                    byte[] payload) throws Exception {
        byte[] plain = new byte[16];
        plain[3] = (byte) meshId;
        plain[4] = (byte) (((meshId >> 8) & 0x0F) << 4);
        byte[] seq = bytes(sequence, 2);
        plain[6] = seq[0];
        plain[7] = seq[1];
        for (int i = 0; i < payload.length && 8 + i < 16; i++) {
            plain[8 + i] = payload[i];
        }
        return reply(networkId, channel, networkKey, plain);
    }

    /**
     * A light's answer to an operation, as the SDK's feedback check (StatusHandler) reads it: the
     * frame of a status reply (byte 7 = 20, bytes 8-9 the network id, byte 11 the channel), its
     * block encrypted with the network key holding CRC-16 (bytes 0-1, over bytes 2-15), the
     * answering light's mesh id (byte 3 and the high nibble of byte 4), the sequence number it
     * answers (bytes 6-7), then up to 8 payload bytes.
     */
    public static byte[] operationReply(long networkId, int channel, byte[] networkKey, int meshId, int sequence,
                                        byte[] payload) throws Exception {
        byte[] plain = new byte[16];
        plain[3] = (byte) meshId;
        plain[4] = (byte) (((meshId >> 8) & 0x0F) << 4);
        byte[] seq = bytes(sequence, 2);
        plain[6] = seq[0];
        plain[7] = seq[1];
        System.arraycopy(payload, 0, plain, 8, Math.min(8, payload.length));
        return reply(networkId, channel, networkKey, plain);
    }

    /**
     * The status reply of a light being paired in bulk, as WiSeBulkPairService reads it: the
     * same frame as a status reply, the block holding the light's identifier and encrypted with
     * {@code key} (the light's pairing key for the first packet, the network key for the second).
     */
    public byte[] pairingReply(long networkId, int sourceId, byte[] key) throws Exception {
        byte[] plain = new byte[16];
        System.arraycopy(identifier, 0, plain, 2, 6);
        return reply(networkId, sourceId, key, plain);
    }

    /** Frame of a status reply: byte 7 = 20, bytes 8-9 network id, byte 11 source id, block at 13-28. */
    private static byte[] reply(long networkId, int sourceId, byte[] key, byte[] plain) throws Exception {
        int crc = crc(plain);
        plain[0] = (byte) (crc >> 8);
        plain[1] = (byte) crc;
        byte[] record = new byte[32];
        record[0] = 0x1E;
        record[1] = (byte) 0xFF;
        record[7] = 20;
        byte[] nwId = bytes(networkId, 2);
        record[8] = nwId[0];
        record[9] = nwId[1];
        record[11] = (byte) (sourceId & 0x7F);
        System.arraycopy(aes(Cipher.ENCRYPT_MODE, key, plain), 0, record, 13, 16);
        return record;
    }

    /**
     * Reads an operation packet the phone advertised, as a light does: the 16-byte block at bytes
     * 5-20 is AES-encrypted with the network key, but the phone overwrites the top three bits of
     * its first byte with the retry count (BasePacketCreator.applyPadding), so each of the eight
     * values is tried and the one whose CRC-16 (bytes 0-1, over bytes 2-15) matches is the packet.
     * Returns the 16 plain bytes, or null when none matches.
     */
    public static byte[] readOperation(byte[] packet, byte[] networkKey) throws Exception {
        if (packet == null || packet.length < 21) {
            return null;
        }
        for (int retry = 0; retry < 8; retry++) {
            byte[] block = java.util.Arrays.copyOfRange(packet, 5, 21);
            block[0] = (byte) ((block[0] & 0x1F) | (retry << 5));
            byte[] plain = aes(Cipher.DECRYPT_MODE, networkKey, block);
            if (crcMatches(plain)) {
                return plain;
            }
        }
        return null;
    }

    /** AES-128 (ECB, no padding) of one 16-byte block, as the lights encrypt their packets. */
    static byte[] aes(int mode, byte[] key, byte[] block) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(block);
    }

    /** CRC-16/CCITT (polynomial 0x1021, start 0xFFFF) over bytes 2-15 of a 16-byte block. */
    static int crc(byte[] block) {
        int crc = 0xFFFF;
        for (int i = 2; i < 16; i++) {
            crc ^= (block[i] & 0xFF) << 8;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x8000) != 0 ? ((crc << 1) ^ 0x1021) & 0xFFFF : (crc << 1) & 0xFFFF;
            }
        }
        return crc;
    }

    /** Whether bytes 0-1 of a 16-byte block hold the CRC of the rest, high byte first. */
    static boolean crcMatches(byte[] block) {
        int crc = crc(block);
        return (block[0] & 0xFF) == (crc >> 8) && (block[1] & 0xFF) == (crc & 0xFF);
    }

    /** The low {@code length} bytes of {@code value}, high byte first. */
    static byte[] bytes(long value, int length) {
        byte[] out = new byte[length];
        for (int i = length - 1; i >= 0; i--) {
            out[i] = (byte) value;
            value >>= 8;
        }
        return out;
    }

    /**
     * Advertises a record in place of the light's last one: every scan the phone has running gets
     * it now, and scans started later get it (and no earlier one of this light).
     */
    public void advertise(byte[] record, int rssi) {
        ScanRecord scanRecord = ScanRecord.parseFromBytes(record);
        ScanResult result = new ScanResult(device(), scanRecord, rssi, SystemClock.elapsedRealtimeNanos());
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Object scanner = shadow(adapter.getBluetoothLeScanner());
        // The shadow keeps the results it is given for scans started later: drop this light's last.
        try {
            java.lang.reflect.Field kept = scanner.getClass().getDeclaredField("scanResults");
            kept.setAccessible(true);
            for (java.util.Iterator<?> it = ((java.util.Set<?>) kept.get(scanner)).iterator(); it.hasNext(); ) {
                if (((ScanResult) it.next()).getDevice().getAddress().equals(macAddress)) {
                    it.remove();
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("The stand-in light needs Robolectric's scanner shadow", e);
        }
        call(scanner, "addScanResult", new Class<?>[]{ScanResult.class}, result);
        java.util.Set<?> running = (java.util.Set<?>) call(scanner, "getScanCallbacks", new Class<?>[0]);
        // Every running scan gets the result as CALLBACK_TYPE_ALL_MATCHES, whatever filters and
        // settings it was started with, whereas Android hands a scan only results that match its
        // filters.
        for (Object callback : new java.util.ArrayList<Object>(running)) {
            ((ScanCallback) callback).onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    private static Object shadow(Object instance) {
        try {
            return Class.forName("org.robolectric.shadow.api.Shadow")
                    .getMethod("extract", Object.class).invoke(null, instance);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("The stand-in light needs Robolectric's shadows", e);
        }
    }

    private static Object call(Object target, String method, Class<?>[] types, Object... args) {
        try {
            return target.getClass().getMethod(method, types).invoke(target, args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Shadow call " + method + " failed", e);
        }
    }

    /**
     * What the phone last advertised to the lights: the manufacturer data of its last
     * advertisement, or null when it advertised none.
     */
    public static byte[] lastReceived() {
        BluetoothLeAdvertiser advertiser = BluetoothAdapter.getDefaultAdapter().getBluetoothLeAdvertiser();
        if (advertiser == null) {
            return null;
        }
        AdvertiseData data = (AdvertiseData) call(shadow(advertiser), "getLastAdvertisingData", new Class<?>[0]);
        if (data == null) {
            return null;
        }
        SparseArray<byte[]> manufacturerData = data.getManufacturerSpecificData();
        return manufacturerData.size() > 0 ? manufacturerData.valueAt(0) : null;
    }

    /** The number of advertisements the phone started. */
    public static int advertisementCount() {
        BluetoothLeAdvertiser advertiser = BluetoothAdapter.getDefaultAdapter().getBluetoothLeAdvertiser();
        return advertiser == null ? 0
                : (Integer) call(shadow(advertiser), "getAdvertisementRequestCount", new Class<?>[0]);
    }
}
