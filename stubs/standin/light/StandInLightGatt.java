/*
 * Stand-in for the GATT side of a WiSe mesh light (the lights themselves can't be had): once the
 * phone has opened a GATT connection to the light (Robolectric's shadow Gatt), this answers as a
 * light does. For pairing it offers the commissioning service (0000feb5-..., characteristics 0xD4
 * the light's hardware version, the value the pairing service calls its MAC address, 0xD5 its key
 * version, 0xD6 its software version) and the pairing service (0xF0: 0xF1 takes a command, 0xF2 the
 * data); for a firmware update it offers the SDK's OTA services (0xC6: image chunks on 0xC3 or
 * 0xC5, the end mark on 0xC4; 0xC9 with 0xC7/0xC8 for the other mode; 0xE0 with 0xE1/0xE2 for
 * OtaUpdateHandler, which sends older firmware, to legacy device types, 0xD0 with 0xD1/0xD2 to
 * the others). The service and
 * characteristic ids are the SDK's own (WiSeSecuredPairingService, BleOtaHandler; the OTA ids are
 * placeholders there). It keeps what the phone writes (but a write it is told to fail), so a test
 * can read what the light received;
 * given its pairing key and QR code, it checks the pairing packets as a light does (its own AES and
 * CRC code, see StandInLight) and refuses a bad one. As a Wi-Fi bridge it lists the networks it
 * is given, decodes the settings the phone sends and confirms them. It sends a notification (a
 * characteristic change) to the phone when a test tells it to. For a phone that cannot advertise,
 * it takes an operation on the SDK's central-mode services (WiSeCentralModeOperationServices).
 * The shadows are reached by reflection, as in StandInLight; it runs only under Robolectric.
 */
package standin.light;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;

public class StandInLightGatt {

    public static final UUID COMMISSIONING = UUID.fromString("0000feb5-0000-1000-8000-00805f9b34fb");
    public static final UUID PAIRING = repeated(0xF0);
    public static final UUID OTA = repeated(0xC6);
    public static final UUID OTA_OTHER_MODE = repeated(0xC9);
    public static final UUID SIGNATURE = repeated(0xA0);
    public static final UUID OPERATION = repeated(0xB0);

    private final BluetoothGatt gatt;
    private final List<Object[]> writes = Collections.synchronizedList(new ArrayList<Object[]>());
    /** The light's pairing key and its QR code, null when the test did not give them. */
    private byte[] pairingKey;
    private byte[] qrCode;
    /** The pairing command last written on 0xF1, and the mesh id bytes the light took. */
    private int command = -1;
    private int meshIdLow = -1;
    private int meshIdHigh = -1;
    /** Playing a bridge: its key, the networks it sees (name: signal), and the frames it took. */
    private byte[] bridgeKey;
    private Map<String, Integer> networks;
    private byte[] list;
    private int listRead;
    private boolean frameHeader;
    private int frameLength;
    private int frameCrc;
    private final ByteArrayOutputStream frame = new ByteArrayOutputStream();
    private final List<String> received = Collections.synchronizedList(new ArrayList<String>());
    /** Writes to come before the one the light fails to take (0: it takes each). */
    private int refused;
    /** The bridge's close mark, written by the phone and given back to confirm. */
    private static final byte[] CLOSE = {0x52, 0x53, 0x54, 0x56, 0x52, 0x53, 0x54, 0x56,
            0x52, 0x53, 0x54, 0x56, 0x52, 0x53, 0x54, 0x56};

    /** Answers on the Gatt the phone opened to {@code device} (its latest one). */
    public StandInLightGatt(BluetoothDevice device) {
        List<?> gatts = (List<?>) call(shadow(device), "getBluetoothGatts", new Class<?>[0]);
        this.gatt = (BluetoothGatt) gatts.get(gatts.size() - 1);
    }

    /** Whether the phone has opened a Gatt connection to {@code device}. */
    public static boolean isConnecting(BluetoothDevice device) {
        return !((List<?>) call(shadow(device), "getBluetoothGatts", new Class<?>[0])).isEmpty();
    }

    /** Offers the commissioning and pairing services, with the light's version values. */
    public StandInLightGatt answerPairing(byte[] hardwareVersion, byte[] keyVersion, byte[] softwareVersion) {
        BluetoothGattService commissioning = service(COMMISSIONING, 0xD4, 0xD5, 0xD6);
        commissioning.getCharacteristic(repeated(0xD4)).setValue(hardwareVersion);
        commissioning.getCharacteristic(repeated(0xD5)).setValue(keyVersion);
        commissioning.getCharacteristic(repeated(0xD6)).setValue(softwareVersion);
        offer(commissioning);
        offer(service(PAIRING, 0xF1, 0xF2));
        return listen();
    }

    /**
     * As {@link #answerPairing(byte[], byte[], byte[])}, for a light that knows its pairing key and
     * its 16-byte QR code: it checks each pairing packet the phone writes (0xF1 names it: 3 the
     * pairing info, 5 the QR packet, 4 and 6 the same encrypted with the key). Holding a key, it
     * takes only the encrypted ones: decrypted with the key, the CRC-16 must hold, and the pairing
     * info must carry its QR code's bytes 10 to 15 (at 6 to 11). A packet that fails is refused
     * (the phone reads back no value on 0xF2); one that passes gives the light its mesh id
     * ({@link #meshId()}).
     */
    public StandInLightGatt answerPairing(byte[] pairingKey, byte[] qrCode, byte[] hardwareVersion,
                                          byte[] keyVersion, byte[] softwareVersion) {
        this.pairingKey = pairingKey;
        this.qrCode = qrCode;
        return answerPairing(hardwareVersion, keyVersion, softwareVersion);
    }

    /**
     * The mesh id the light took from the pairing packets it accepted: the low byte from the
     * pairing info (its byte 3), the high five bits from the QR packet (its byte 3); -1 until
     * both came.
     */
    public int meshId() {
        return meshIdLow < 0 || meshIdHigh < 0 ? -1 : meshIdHigh << 8 | meshIdLow;
    }

    /**
     * Plays a Wi-Fi bridge on the pairing service. Asked for the networks it sees (0xF1 44-46,
     * then a write on 0xF2), it notifies their count and the CRC-16 of their list (bytes 4 and
     * 9-10), and on each read request (0xF1 47-49, then a write on 0xF2) it gives the next part of
     * the list ("name\nsignal" lines; byte 3 the part's length and a last-part bit, the part from
     * byte 4), each block encrypted with {@code key}. The settings the phone sends (0xF1 the frame
     * type, then on 0xF2 a header with the length and CRC-16 of the whole, then parts of up to 12
     * bytes) it decodes and keeps ({@link #received()}), refusing a block whose CRC fails; once
     * it has taken one of its networks, it confirms the phone's close mark with its own.
     */
    public StandInLightGatt answerBridge(byte[] key, Map<String, Integer> networks) {
        this.bridgeKey = key;
        this.networks = networks;
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, Integer> network : networks.entrySet()) {
            text.append(text.length() == 0 ? "" : "\n").append(network.getKey()).append('\n').append(network.getValue());
        }
        this.list = text.toString().getBytes(StandardCharsets.UTF_8);
        return this;
    }

    /** The settings the bridge decoded, one text each, in order. */
    public List<String> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** Offers the firmware update services. */
    public StandInLightGatt answerOta() {
        offer(service(OTA, 0xC3, 0xC4, 0xC5));
        offer(service(OTA_OTHER_MODE, 0xC7, 0xC8));
        offer(service(repeated(0xE0), 0xE1, 0xE2));
        offer(service(repeated(0xD0), 0xD1, 0xD2));
        return listen();
    }

    /**
     * Offers the services a light takes operations on from a phone that cannot advertise (the
     * SDK's central mode): 0xA0 with 0xA4 for the signature, 0xB0 with 0xB2 for the packet's
     * first 12 bytes, 0xB3 for the next 12 and 0xB1 for the end mark.
     */
    public StandInLightGatt answerOperations() {
        offer(service(SIGNATURE, 0xA4));
        offer(service(OPERATION, 0xB1, 0xB2, 0xB3));
        return listen();
    }

    /**
     * The operation packet the light took: once the phone wrote the end mark (3 on 0xB1), the
     * 24 bytes written on 0xB2 and 0xB3 before it, joined; null while no end mark has come.
     */
    public byte[] operation() {
        byte[] packet = new byte[24];
        int parts = 0;
        synchronized (writes) {
            for (Object[] write : writes) {
                byte[] value = (byte[]) write[1];
                if (write[0].equals(repeated(0xB2)) && value.length == 12) {
                    System.arraycopy(value, 0, packet, 0, 12);
                    parts |= 1;
                } else if (write[0].equals(repeated(0xB3)) && value.length == 12) {
                    System.arraycopy(value, 0, packet, 12, 12);
                    parts |= 2;
                } else if (write[0].equals(repeated(0xB1)) && value.length == 1 && value[0] == 3 && parts == 3) {
                    return packet;
                }
            }
        }
        return null;
    }

    /**
     * The light fails to take the phone's {@code n}-th write from now (1 the next): it answers it
     * with GATT_FAILURE and keeps nothing of it.
     */
    public StandInLightGatt refuseWrite(int n) {
        refused = n;
        return this;
    }

    /** The light accepts the connection. */
    public void connect() {
        call(shadow(gatt), "notifyConnection", new Class<?>[]{String.class}, gatt.getDevice().getAddress());
    }

    /**
     * The light notifies a change of one of its characteristics: {@code value} reaches the phone's
     * Gatt callback (onCharacteristicChanged), on the characteristic the light offers under that id.
     */
    public void notify(UUID characteristic, byte[] value) {
        BluetoothGattCharacteristic changed = null;
        for (BluetoothGattService service : gatt.getServices()) {
            if (changed == null) {
                changed = service.getCharacteristic(characteristic);
            }
        }
        if (changed == null) {
            changed = new BluetoothGattCharacteristic(characteristic, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        }
        changed.setValue(value);
        BluetoothGattCallback phone = (BluetoothGattCallback) call(shadow(gatt), "getGattCallback", new Class<?>[0]);
        phone.onCharacteristicChanged(gatt, changed);
    }

    /** What the phone wrote to a characteristic, in order. */
    public List<byte[]> written(UUID characteristic) {
        List<byte[]> values = new ArrayList<>();
        synchronized (writes) {
            for (Object[] write : writes) {
                if (write[0].equals(characteristic)) {
                    values.add((byte[]) write[1]);
                }
            }
        }
        return values;
    }

    /**
     * The firmware image the light received and confirms: once the phone wrote the end mark (an
     * empty write to 0xC4, 0xC8, 0xD2 or 0xE2), the 16-byte chunks written before it, each decrypted with the
     * network key (taken as written when the key is null: a light that takes the image plain),
     * joined and cut to {@code length}; null while no end mark has come.
     */
    public byte[] confirmedImage(byte[] networkKey, int length) throws Exception {
        List<byte[]> chunks = new ArrayList<>();
        boolean ended = false;
        synchronized (writes) {
            for (Object[] write : writes) {
                UUID c = (UUID) write[0];
                if (c.equals(repeated(0xC4)) || c.equals(repeated(0xC8)) || c.equals(repeated(0xD2)) || c.equals(repeated(0xE2))) {
                    ended = ((byte[]) write[1]).length == 0;
                } else if (c.equals(repeated(0xC3)) || c.equals(repeated(0xC5)) || c.equals(repeated(0xC7)) || c.equals(repeated(0xD1)) || c.equals(repeated(0xE1))) {
                    chunks.add((byte[]) write[1]);
                }
            }
        }
        if (!ended) {
            return null;
        }
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        for (byte[] chunk : chunks) {
            image.write(networkKey == null ? chunk : StandInLight.aes(Cipher.DECRYPT_MODE, networkKey, chunk));
        }
        return java.util.Arrays.copyOf(image.toByteArray(), length);
    }

    private void offer(BluetoothGattService service) {
        call(shadow(gatt), "addDiscoverableService", new Class<?>[]{BluetoothGattService.class}, service);
    }

    /**
     * Puts the light between the shadow Gatt and the phone's callback: it keeps each write and
     * reports a disconnect once (Robolectric's Gatt reports one every time one is asked for; a
     * real link reports it once).
     */
    private StandInLightGatt listen() {
        Object shadowGatt = shadow(gatt);
        final BluetoothGattCallback phone = (BluetoothGattCallback) call(shadowGatt, "getGattCallback", new Class<?>[0]);
        if (phone instanceof Light) {
            return this;
        }
        call(shadowGatt, "setGattCallback", new Class<?>[]{BluetoothGattCallback.class}, new Light(phone));
        return this;
    }

    private class Light extends BluetoothGattCallback {
        final BluetoothGattCallback phone;
        boolean disconnected;

        Light(BluetoothGattCallback phone) {
            this.phone = phone;
        }

        @Override public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
            if (state == BluetoothProfile.STATE_DISCONNECTED) {
                if (disconnected) return;
                disconnected = true;
            }
            phone.onConnectionStateChange(g, status, state);
        }
        @Override public void onServicesDiscovered(BluetoothGatt g, int status) { phone.onServicesDiscovered(g, status); }
        @Override public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) { phone.onCharacteristicRead(g, c, status); }
        @Override public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            if (refused > 0 && --refused == 0) {
                phone.onCharacteristicWrite(g, c, BluetoothGatt.GATT_FAILURE);
                return;
            }
            byte[] value = c.getValue();
            writes.add(new Object[]{c.getUuid(), value == null ? new byte[0] : value.clone()});
            byte[] answer = null;
            if (c.getUuid().equals(repeated(0xF1))) {
                command = value != null && value.length == 1 ? value[0] : -1;
                frameHeader = true;
            } else if (c.getUuid().equals(repeated(0xF2)) && pairingKey != null && command >= 3 && command <= 6) {
                if (!takePairing(command, value)) {
                    c.setValue(new byte[0]);
                }
                command = -1;
            } else if (c.getUuid().equals(repeated(0xF2)) && networks != null && value != null && value.length == 16) {
                answer = takeBridge(c, value);
            }
            phone.onCharacteristicWrite(g, c, status);
            if (answer != null) {
                StandInLightGatt.this.notify(repeated(0xF2), answer);
            }
        }
        @Override public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) { phone.onCharacteristicChanged(g, c); }
    }

    /**
     * Reads one pairing packet as the light does; false when it is not encrypted, does not decrypt
     * to a valid CRC, or (the pairing info) does not carry the light's QR code.
     */
    private boolean takePairing(int command, byte[] value) {
        if (value == null || value.length != 16 || command % 2 != 0) {
            return false;
        }
        byte[] plain;
        try {
            plain = StandInLight.aes(Cipher.DECRYPT_MODE, pairingKey, value);
        } catch (Exception e) {
            return false;
        }
        if (!StandInLight.crcMatches(plain)) {
            return false;
        }
        if (command == 4 && !java.util.Arrays.equals(java.util.Arrays.copyOfRange(plain, 6, 12),
                java.util.Arrays.copyOfRange(qrCode, 10, 16))) {
            return false;
        }
        if (command <= 4) {
            meshIdLow = plain[3] & 0xFF;
        } else {
            meshIdHigh = plain[3] & 0x1F;
        }
        return true;
    }

    /**
     * A bridge's answer to a write on 0xF2 under the last command: the block to notify, or null
     * (a read answer or a refusal is set on the characteristic).
     */
    private byte[] takeBridge(BluetoothGattCharacteristic c, byte[] value) {
        try {
            if (command >= 44 && command <= 46) {
                byte[] header = new byte[16];
                header[4] = (byte) networks.size();
                int crc = crc16(list);
                header[9] = (byte) crc;
                header[10] = (byte) (crc >> 8);
                listRead = 0;
                return bridgeBlock(header);
            }
            if (command >= 47 && command <= 49) {
                int length = Math.min(12, list.length - listRead);
                byte[] part = new byte[16];
                part[3] = (byte) (length << 1 | (listRead + length == list.length ? 1 : 0));
                System.arraycopy(list, listRead, part, 4, length);
                listRead += length;
                c.setValue(bridgeBlock(part));
                return null;
            }
            if (command == 38) {
                boolean took = false;
                for (String setting : received()) {
                    took |= networks.containsKey(setting);
                }
                return took && java.util.Arrays.equals(CLOSE, value) ? CLOSE : null;
            }
            if (command < 11 || command > 56) {
                return null;
            }
            byte[] plain = StandInLight.crcMatches(value) || bridgeKey == null
                    ? value : StandInLight.aes(Cipher.DECRYPT_MODE, bridgeKey, value);
            if (!StandInLight.crcMatches(plain)) {
                c.setValue(new byte[0]);
            } else if (frameHeader && command != 55 && command != 56) {
                frameHeader = false;
                frameLength = (int) number(plain, 2, 4);
                frameCrc = (int) number(plain, 6, 2);
                frame.reset();
            } else {
                int index = (int) number(plain, 2, 2);
                frame.write(plain, 4, (index >> 1) & 0x0F);
                if ((index & 1) == 1) {
                    byte[] whole = java.util.Arrays.copyOf(frame.toByteArray(), frameLength);
                    if (command == 55 || command == 56 || crc16(whole) == frameCrc) {
                        received.add(new String(whole, StandardCharsets.UTF_8));
                    } else {
                        c.setValue(new byte[0]);
                    }
                    frame.reset();
                }
            }
        } catch (Exception e) {
            c.setValue(new byte[0]);
        }
        return null;
    }

    /** A block of the bridge's list, under its key when it has one. */
    private byte[] bridgeBlock(byte[] block) throws Exception {
        return bridgeKey == null ? block : StandInLight.aes(Cipher.ENCRYPT_MODE, bridgeKey, block);
    }

    /** {@code length} bytes from {@code from}, high byte first. */
    private static long number(byte[] bytes, int from, int length) {
        long n = 0;
        for (int i = from; i < from + length; i++) {
            n = n << 8 | (bytes[i] & 0xFF);
        }
        return n;
    }

    /** CRC-16/CCITT (polynomial 0x1021, start 0xFFFF), as the bridge checks its data. */
    private static int crc16(byte[] data) {
        int crc = 0xFFFF;
        for (byte b : data) {
            crc ^= (b & 0xFF) << 8;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x8000) != 0 ? ((crc << 1) ^ 0x1021) & 0xFFFF : (crc << 1) & 0xFFFF;
            }
        }
        return crc;
    }

    private static BluetoothGattService service(UUID uuid, int... characteristics) {
        BluetoothGattService service = new BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (int c : characteristics) {
            service.addCharacteristic(new BluetoothGattCharacteristic(repeated(c),
                    BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE
                            | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                    BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE));
        }
        return service;
    }

    /** The SDK's ids repeat one byte, e.g. d4d4d4d4-d4d4-d4d4-d4d4-d4d4d4d4d4d4. */
    public static UUID repeated(int b) {
        String h = String.format("%02x", b);
        String two = h + h;
        return UUID.fromString(two + two + "-" + two + "-" + two + "-" + two + "-" + two + two + two);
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
}
