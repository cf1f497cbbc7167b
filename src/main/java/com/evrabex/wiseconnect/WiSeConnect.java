/*
 * Acts as the static entry point of the SDK: it holds process-wide state (an initialized flag, the
 * current WiseNetworkInfo, the BLE configuration and the manufacturer ids) and hands out feature
 * objects. Callers first run initialize, initializeBle or initializeDefault. Each factory getter
 * then throws WiSeSdkException for a null context and WiseStateException if the flag is not set,
 * before building its object. Getters that need mesh data pass the stored network info into the
 * object they create. All state lives in static fields, so every caller in the process sees the
 * same values.
 */
package com.evrabex.wiseconnect;

import android.content.Context;
import android.support.annotation.NonNull;

import com.evrabex.wiseconnect.advertise.CustomDataAdvertiseManager;
import com.evrabex.wiseconnect.beacon.BeaconConfigurator;
import com.evrabex.wiseconnect.commissioning.DeviceCommissioning;
import com.evrabex.wiseconnect.commissioning.DeviceCommissioningManager;
import com.evrabex.wiseconnect.devices.DeviceOperationManager;
import com.evrabex.wiseconnect.group.GroupOperationManager;
import com.evrabex.wiseconnect.ota.WiSeOtaUpdateManager;
import com.evrabex.wiseconnect.scan.a.BeaconScanManager;
import com.evrabex.wiseconnect.scan.status.device.WiSeDeviceStatusScanManager;
import com.evrabex.wiseconnect.sensors.SensorScanManager;
import com.evrabex.wiseconnect.tag.DefaultTag;
import com.evrabex.wiseconnect.util.BleStatusChecker;
import com.evrabex.wiseconnect.util.MeshValidator;
import com.evrabex.wiseconnect.util.OperationResult;
import com.evrabex.wiseconnect.util.WiseStateException;
import com.evrabex.wiseconnect.util.WiSeSdkException;

public class WiSeConnect {
    /* Manufacturer ids accepted by default. */
    private static int[] manufacturerIds = {407, 38657};
    /**
     * Set true by a successful initialize and by initializeBle, set false by any failed
     * initialize; initializeNetwork leaves it unchanged.
     */
    private static boolean initialized;
    /**
     * Replaced only by a valid initialize or initializeNetwork call; stays null if the SDK was
     * started through initializeBle alone.
     */
    private static WiseNetworkInfo networkInfo;
    /**
     * Created lazily by getBleConfigurations when no configuration was set.
     */
    private static BleConfigurations bleConfigurations;
    /* Manufacturer id used by default. */
    private static int manufacturerId = 407;


    /**
     * Returns the OTA Updater.
     *
     * @param context Application context.
     * @return OTA Updater.
     */
    public static com.evrabex.wiseconnect.ota.OtaUpdater getDiscovery(Context context) {
        if (context == null) {
            throw new WiSeSdkException("Context should not be null.");
        }

        // Each call builds a new WiSeOtaUpdateManager; nothing is cached.
        if (initialized) {
            return new WiSeOtaUpdateManager(context);
        } else {
            throw new WiseStateException("SDK should be initialized before calling this method. Refer WiSeConnect.initialize() or WiSeConnect.initialize(Context,WiSeNetworkInfo)");
        }
    }


    /**
     * Validates the network info first, then checks BLE status. It returns code 0 on success, 107
     * for invalid network info without checking BLE, and 105 when BleStatusChecker reports
     * anything other than 0. A failed call sets initialized to false even after an earlier
     * success, but leaves the previously stored network info in place.
     */
    public static OperationResult initialize(@NonNull Context context, @NonNull WiseNetworkInfo networkInfo) {
        OperationResult result = new OperationResult();
        String message = "";
        // The @NonNull annotations are not enforced at runtime, so nulls are rejected here with an
        // exception rather than a result code.
        if (context == null || networkInfo == null) {
            throw new WiSeSdkException("WiseNetworkInfo or Context should not be null.");
        }

        if (MeshValidator.isNetworkInfoValid(networkInfo)) {
            if (BleStatusChecker.checkStatus(context) == 0) {
                WiSeConnect.networkInfo = null;
                WiSeConnect.networkInfo = networkInfo;
                initialized = true;
                result.setCode(0);
                message = "SDK initialized.";
            } else {
                initialized = false;
                result.setCode(105);
                message = "Ble status check failed.";
            }
        } else {
            result.setCode(107);
            initialized = false;
            message = "IMPORTANT : WiSe SDK Initialization failed because of " +
                    " invalid wise network info or network id, network id should be a" +
                    " long value in between 1-65025(Max 2 byte), network key should not be null and must be a 16 byte [] ";
        }

        result.setMessage(message);

        return result;
    }


    /**
     * Replaces the stored network info only when MeshValidator accepts it, returning 0 or 107 as
     * initialize does. It never touches the initialized flag, so it does not by itself make the
     * factory getters usable.
     */
    public static OperationResult initializeNetwork(WiseNetworkInfo info) {
        OperationResult result = new OperationResult();
        String message = "";
        if (info == null) {
            throw new WiSeSdkException("WiseNetworkInfo should not be null. Check log for more information.");
        }
        if (MeshValidator.isNetworkInfoValid(info)) {
            networkInfo = info;
            result.setCode(0);
            message = "WiseNetworkInfo initialized.";
        } else {
            result.setCode(107);
            message = "IMPORTANT : WiSe SDK Initialization failed because of " +
                    " invalid wise network info or network id, network id should be a" +
                    " long value in between 1-65025(Max 2 byte), network key should not be null and must be a 16 byte [] ";
        }
        result.setMessage(message);

        return result;
    }

    /**
     * Marks the SDK initialized without any BLE status check or network info validation; the
     * configuration is stored through setBleConfigurations, whose null check repeats the one here.
     */
    public static OperationResult initializeBle(BleConfigurations configurations) {

        if (configurations == null) {
            throw new WiSeSdkException("WiSeConnectBleConfigurations should not be null");
        }
        initialized = true;
        WiSeConnect.setBleConfigurations(configurations);

        OperationResult result = new OperationResult();
        result.setCode(0);
        result.setMessage("SDK initialized.");
        return result;
    }

    /**
     * Sets the single default id independently of the accepted list; the value is not checked
     * against manufacturerIds.
     */
    public static void setManufacturerId(int id) {
        manufacturerId = id;
    }

    /**
     * Accepts up to 10 ids, including an empty array, and keeps the caller's array itself, so
     * later changes to it show up here and in getManufacturerIds.
     */
    public static void setManufacturerIds(int[] ids) {
        if (ids == null) {
            throw new WiSeSdkException("Invalid manufacture ids. Should pass valid manufacture ids.");
        }
        if(ids.length > 10) {
            throw new WiSeSdkException("Array length exceeds 10 . Should pass valid manufacture ids a maximum of 10.");
        }
        manufacturerIds = ids;
    }

    /**
     * Reports the flag only; it does not say whether network info has been set.
     */
    public static boolean isInitialized() {
        return initialized;
    }

    public static DeviceCommissioning getCommissioner(Context context) {
        if (context == null) {
            throw new WiSeSdkException("Context should not be null.");
        }

        if (initialized) {
            return new DeviceCommissioningManager(context);
        } else {
            throw new WiseStateException("SDK should be initialized before calling this method. Refer WiSeConnect.initialize() or WiSeConnect.initialize(Context,WiSeNetworkInfo)");
        }
    }

    /**
     * Starts the SDK with the configuration set earlier, or with a fresh default BleConfigurations
     * if none was set.
     */
    public static OperationResult initializeDefault() {
        return WiSeConnect.initializeBle(WiSeConnect.getBleConfigurations());
    }

    public static void setBleConfigurations(BleConfigurations configurations) {
        if (configurations == null) {
            throw new WiSeSdkException("WiSeConnectBleConfigurations should not be null");
        }
        bleConfigurations = configurations;
    }

    /**
     * Lazily creates and keeps a default configuration on first read, so this never returns null.
     */
    public static BleConfigurations getBleConfigurations() {
        if (bleConfigurations == null) {
            bleConfigurations = new BleConfigurations();
        }
        return bleConfigurations;
    }

    public static com.evrabex.wiseconnect.sensors.SensorScanner getSensors(Context context) {
        if (context == null) {
            throw new WiSeSdkException("Context should not be null.");
        }

        if (initialized) {
            // Unlike the other getters, this one obtains its object through
            // SensorScanManager.getInstance instead of a constructor.
            return SensorScanManager.getInstance(context);
        } else {
            throw new WiseStateException("SDK should be initialized before calling this method. Refer WiSeConnect.initialize() or WiSeConnect.initialize(Context,WiSeNetworkInfo)");
        }
    }

    public static int getManufacturerId() {
        return manufacturerId;
    }

    public static com.evrabex.wiseconnect.scan.thermometer.ThermometerScanner getThermometer(Context context) {
        if (context == null) {
            throw new WiSeSdkException("Context should not be null.");
        }

        if (initialized) {
            // This SensorScanManager is the thermometer-scan class, not the sensors one imported
            // above, hence the full name.
            return new com.evrabex.wiseconnect.scan.thermometer.SensorScanManager(context);
        } else {
            throw new WiseStateException("SDK should be initialized before calling this method. Refer WiSeConnect.initialize() or WiSeConnect.initialize(Context,WiSeNetworkInfo)");
        }
    }

    public static com.evrabex.wiseconnect.scan.a.BeaconScanApi getScanner(Context context) {
        if (context == null) {
            throw new WiSeSdkException("Context should not be null.");
        }

        if (initialized) {
            return new BeaconScanManager(context);
        } else {
            throw new WiseStateException("SDK should be initialized before calling this method. Refer WiSeConnect.initialize() or WiSeConnect.initialize(Context,WiSeNetworkInfo)");
        }
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public static int[] getManufacturerIds() {
        return manufacturerIds;
    }

    public static WiseNetworkInfo getNetworkInfo() {
        return networkInfo;
    }

    public static com.evrabex.wiseconnect.beacon.BeaconActions getBeacons(Context context) {
        if (context == null) {
            throw new WiSeSdkException("Context should not be null.");
        }

        if (initialized) {
            // Passes the current network info, which is null when the SDK was initialized only
            // through initializeBle or initializeDefault.
            return new BeaconConfigurator(context, WiSeConnect.networkInfo);
        }else {
            throw new WiseStateException("SDK should be initialized before calling this method. Refer WiSeConnect.initialize() or WiSeConnect.initialize(Context,WiSeNetworkInfo)");
        }
    }

    public static com.evrabex.wiseconnect.advertise.CustomDataAdvertiseCallback getGateway(Context context) {
        if (context == null) {
            throw new WiSeSdkException("Context should not be null.");
        }

        if (initialized) {
            return new CustomDataAdvertiseManager(context);
        } else {
            throw new WiseStateException("SDK should be initialized before calling this method. Refer WiSeConnect.initialize() or WiSeConnect.initialize(Context,WiSeNetworkInfo)");
        }
    }


    /**
     * The only getter that needs no context, so it checks just the initialized flag.
     */
    public static com.evrabex.wiseconnect.tag.Tag getHelper() {
        if (initialized) return new DefaultTag();
        else throw new WiseStateException("SDK should be initialized before calling this method. Refer WiSeConnect.initialize() or WiSeConnect.initialize(Context,WiSeNetworkInfo)");
    }

    public static com.evrabex.wiseconnect.scan.status.device.ScanOperation getDeviceStatusScanner(Context context) {
        if (context == null) {
            throw new WiSeSdkException("Context should not be null.");
        }

        if (initialized) {
            return new WiSeDeviceStatusScanManager(context);
        } else {
            throw new WiseStateException("SDK should be initialized before calling this method. Refer WiSeConnect.initialize() or WiSeConnect.initialize(Context,WiSeNetworkInfo)");
        }
    }

    @Deprecated
    public static com.evrabex.wiseconnect.devices.DeviceOperations getDevices(Context context) {
        if (context == null) {
            throw new WiSeSdkException("Context should not be null.");
        }

        if (initialized) {
            return new DeviceOperationManager(context, WiSeConnect.networkInfo);
        } else {
            throw new WiseStateException("SDK should be initialized before calling this method. Refer WiSeConnect.initialize() or WiSeConnect.initialize(Context,WiSeNetworkInfo)");
        }
    }

    public static com.evrabex.wiseconnect.group.SensorGroupAction getGroups(Context context) {
        if (context == null) {
            throw new WiSeSdkException("Context should not be null.");
        }

        if (initialized) {
            // Group operations receive the same stored network info as beacons and devices, as it
            // stands at call time.
            return new GroupOperationManager(context, WiSeConnect.networkInfo);
        } else {
            throw new WiseStateException("SDK should be initialized before calling this method. Refer WiSeConnect.initialize() or WiSeConnect.initialize(Context,WiSeNetworkInfo)");
        }
    }

}
