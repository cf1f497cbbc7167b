/*
 * Static Bluetooth helpers, plus a singleton whose getters hand out the mesh network id, the
 * network key and the source id. Each getter opens a PreferenceStore on the static context that
 * getInstance sets. It returns a stored value when that value is valid; otherwise it generates one
 * and, in most cases, saves it so later calls return the same value. getInstance must be called
 * with a context before any getter, because the getters read that shared field.
 */
package com.samsung.lighting.util;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.samsung.lighting.util.PreferenceStore.PrefKeys;
import com.evrabex.wiseconnect.util.ByteUtils;
import com.evrabex.wiseconnect.util.HexUtils;
import com.evrabex.wiseconnect.util.Logger;
import com.evrabex.wiseconnect.util.TimerUtility;

import java.security.SecureRandom;
import java.util.Random;

/**
 * Helpers for Bluetooth state and for the mesh network id, network key and source id, each kept in
 * PreferenceStore once it has been generated.
 */
public class MeshNetworkUtils {

    private static String logTag = "WiSeConnectUtils";
    /**
     * Created eagerly. The class keeps no instance state; the getters rely only on the static
     * context.
     */
    private static MeshNetworkUtils instance = new MeshNetworkUtils();
    private static Context appContext;

    private MeshNetworkUtils() {
    }

    /**
     * Every call replaces the shared static context, so the last caller's context is the one all
     * instances use.
     */
    public static MeshNetworkUtils getInstance(Context context) {
        MeshNetworkUtils.appContext = context;
        return instance;
    }


    /**
     * Turns Bluetooth off and then back on after a delay. The delay is clamped: values of 0 or
     * less, or 5000 and above, fall back to 3000 ms. If Bluetooth is already off, nothing happens.
     */
    public static void resetBluetooth(int delayInMillis) {

        // Captured before the toggle so that both timer callbacks restore the state as it was at
        // the start.
        final boolean BT_ENABLED = isBluetoothEnabled();

        if (BT_ENABLED) {
            // !BT_ENABLED is always false inside this branch, so this call turns Bluetooth off.
            setBluetoothEnabled(!BT_ENABLED);
            long timeinMillis = 3000;
            // Example: a delay of 2000 is used as given, while 0 or 6000 become 3000.
            if (delayInMillis > 0 && delayInMillis < 5000) {
                timeinMillis = delayInMillis;
            }

            // Both callbacks re-enable Bluetooth, so it is turned back on whether the timer times
            // out or is stopped early.
            TimerUtility.scheduleStop(timeinMillis, new TimerUtility.TimerCallback() {

                @Override
                public void onTimeout() {
                    // BT_ENABLED is true here, so this call turns Bluetooth back on.
                    setBluetoothEnabled(BT_ENABLED);
                }

                @Override
                public void onStop() {
                    setBluetoothEnabled(BT_ENABLED);
                }
            });
        }
    }


    /**
     * Only calls enable or disable when the adapter is not already in the requested state.
     */
    public static void setBluetoothEnabled(boolean enable) {
        // Needs a Bluetooth adapter: getDefaultAdapter returns null on a device without one, and
        // bta is used without a null check.
        BluetoothAdapter bta = BluetoothAdapter.getDefaultAdapter();
        if (enable) {
            if (!bta.isEnabled())
                bta.enable();
        } else {
            if (bta.isEnabled())
                bta.disable();
        }
    }


    public static boolean isBluetoothEnabled() {
        BluetoothAdapter bta = BluetoothAdapter.getDefaultAdapter();
        return bta.isEnabled();
    }

    /**
     * Returns false for both tablets and phones. Only the log line differs.
     */
    public static boolean logDeviceType(Context context) {
        // A screen size class of LARGE or above (including XLARGE) is treated as a tablet.
        if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {/*if (device is tablet)*/

            // Whichever branch runs, the caller gets false; only the logged text tells a tablet
            // from a phone.
            Logger.debug(logTag, "TABLET ||TABLET ||TABLET ||TABLET ||TABLET ||TABLET");
            return false;
        }

        Logger.debug(logTag, "PHONE ||PHONE ||PHONE ||PHONE ||PHONE ||PHONE");
        return false;
    }

    /**
     * Stores the id it returns, so the next getSourceId call finds it and does not generate
     * another.
     */
    private int generateSourceId(PreferenceStore prefsDataStore) {
        // nextInt(254) + 1 gives a value in 1..254, so 0 and 0xff can never be drawn here.
        int sourceId = new Random().nextInt(254) + 1;

        // A reserved value (0x7f or 0x80) is not stored; a new id is drawn and returned instead.
        if (sourceId == 0xff || sourceId == 0x7f || sourceId == 0x80) {
            // Each retry draws again; the value that is stored and returned comes from the last
            // round.
            return generateSourceId(prefsDataStore);
        }

        prefsDataStore.putInt(PrefKeys.sourceId, sourceId);
        return sourceId;
    }

    /**
     * A stored id above 0 is reused. getLong maps both a missing value and 0 to -1, so either one
     * leads to a new id.
     */
    public long getNetworkId() {

        PreferenceStore prefStore = new PreferenceStore(appContext);
        long networkId = prefStore.getLong(PrefKeys.networkId1);
        Logger.info(logTag, "Network Id :" + networkId);

        if (networkId > 0) {
            return networkId;
        }


        // A missing flag reads as false here, which leads to the fixed-id branch.
        boolean isSkippedLogin = prefStore.getBoolean(PrefKeys.isSkippedLogIn);
        if (isSkippedLogin) {

            byte[] randomNetworkId = new byte[2];
            Random random = new Random();
            // The first byte falls in 1..29 and the second in 1..125. For example, bytes 3 and 10
            // give 0x030A = 778, assuming ByteUtils reads them big-endian.
            randomNetworkId[0] = (byte) (random.nextInt(30 - 1) + 1);

            randomNetworkId[1] = (byte) (random.nextInt(126 - 1) + 1);

            // Two bytes go in, so the result fits in 16 bits.
            networkId = ByteUtils.bytesToInt(randomNetworkId, randomNetworkId.length);


            Logger.verbose(logTag, "networkID generated>>>" + "first:" + randomNetworkId[0] + "second: " + randomNetworkId[1]);


            // The recursive result is discarded, and this value is saved regardless.
            if (networkId == 0xff || networkId == 0x7f || networkId == 0x80) {
                getNetworkId();
            }


            // Persisted, so the next call returns this id through the stored-value check above.
            prefStore.putLong(PrefKeys.networkId1, networkId);
        } else {
            // When the login was not skipped, the fixed id 110 is returned and nothing is
            // persisted.
            networkId = 110;
        }


        return networkId;
    }

    /**
     * Returns the stored hex key decoded. If no key is stored, it creates a 16-byte SecureRandom
     * key, saves it as hex, and returns it.
     */
    public byte[] getNetworkKey() {


        byte[] nwKeyByteArray;
        PreferenceStore prefStore = new PreferenceStore(appContext);
        String nwKeystr = prefStore.getString(PrefKeys.networkKey);
        Logger.info(logTag, "Network Key stored :" + !TextUtils.isEmpty(nwKeystr));

        if (!TextUtils.isEmpty(nwKeystr)) {
            // The decoded length is whatever was stored; this method itself only ever stores 16
            // bytes.
            nwKeyByteArray = HexUtils.decode(nwKeystr);
        } else {

            SecureRandom random = new SecureRandom();
            nwKeyByteArray = new byte[16];
            // The key bytes come from SecureRandom, while the ids above use Random.
            random.nextBytes(nwKeyByteArray);

            nwKeystr = HexUtils.encode(nwKeyByteArray);
            // Saved as hex, so the next call decodes the same 16 bytes instead of making a new
            // key.
            prefStore.putString(PrefKeys.networkKey, nwKeystr);


        }

        if (nwKeyByteArray != null) {

            // Only the key length is logged, never the key itself
            Logger.debug(logTag, "NETWORK KEY >> " + nwKeyByteArray.length + " bytes");
        }

        return nwKeyByteArray;
    }

    /**
     * A stored value of 0 or less, or a missing value (-1), triggers generation and storage of a
     * new id.
     */
    public int getSourceId() {
        PreferenceStore prefsDataStore = new PreferenceStore(appContext);
        // With nothing stored this reads -1, which fails the > 0 test and leads to generation.
        int sourceId = prefsDataStore.getIntOrMinusOne(PrefKeys.sourceId);
        Logger.info(logTag, "Source ID :" + sourceId);
        if (sourceId > 0) {
            return sourceId;
        } else {
            return generateSourceId(prefsDataStore);
        }

    }
}
